/*
 * Scan screen's onOwnedByAnotherUser callback, which passes the received setup resources response
 * straight to the activity's navigateToRegisteredUnderAnotherUser.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import com.bradalia.luna.model.SetupResourcesResponse

class RegisteredToAnotherUserAction(
    private val activity: KeypadScannerActivity
) : (SetupResourcesResponse) -> Unit {
    override fun invoke(response: SetupResourcesResponse) =
        activity.navigateToRegisteredUnderAnotherUser(response)
}
