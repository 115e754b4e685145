/*
 * A keyed setting holding an untyped value; its properties expose checked state read-only, changed
 * via setChecked or copyFrom.
 */
package unnamed

interface Setting {
    val key: String
    val type: Int
    val properties: SettingProperties
    var value: Any

    interface SettingProperties {
        val isChecked: Boolean
        val isSelectable: Boolean
        var isClickable: Boolean

        var isEnabled: Boolean

        fun setChecked(checked: Boolean)

        fun copyFrom(other: SettingProperties)
    }
}
