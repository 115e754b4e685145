/*
 * Receives changed and edited notifications for an item of a Setting, identified by its position.
 */
package unnamed

interface SettingItemListener {
    fun onItemChanged(setting: Setting, itemPosition: Int)

    fun onItemEdited(setting: Setting, itemPosition: Int)
}
