/*
 * Describes a chainable builder for an alert dialog with positive and negative buttons: every
 * method except show returns the factory, and show ends the chain.
 */
package unnamed

interface SettingsDelegateFactory {
    fun addPositiveButton(textResId: Int, listener: (AlertDialogModel, ButtonType) -> Unit): SettingsDelegateFactory
    fun addNegativeButton(textResId: Int, listener: (AlertDialogModel, ButtonType) -> Unit): SettingsDelegateFactory
    fun reset(): SettingsDelegateFactory
    fun setCancelable(cancelable: Boolean): SettingsDelegateFactory
    fun setContentView(contentResId: Int): SettingsDelegateFactory
    fun setTitle(titleResId: Int): SettingsDelegateFactory
    fun show()
}
