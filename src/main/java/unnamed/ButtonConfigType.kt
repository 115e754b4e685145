/*
 * Lists the roles a hub button can be set to, each pairing a title string resource with a
 * description string resource.
 */
package unnamed

import androidx.annotation.StringRes

enum class ButtonConfigType(
    @param:StringRes val typeTitle: Int,
    @param:StringRes val typeDescription: Int
) {
    PANIC_BUTTON(
        typeTitle = R.string.DeviceHub_Btn_Panic_Title,
        typeDescription = R.string.DeviceHub_Btn_Panic_Description
    ),

    DOORBELL_BUTTON(
        typeTitle = R.string.Common_DoorbellButton,
        typeDescription = R.string.DeviceHub_Btn_Doorbell_Description
    ),
}
