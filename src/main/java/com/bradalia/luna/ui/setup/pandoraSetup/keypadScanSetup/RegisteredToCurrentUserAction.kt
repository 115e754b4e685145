/*
 * Scan screen's onOwnedByCurrentUser callback, which passes the received setup resources response
 * straight to the activity's navigateToRegisteredUnderCurrentUser.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import com.bradalia.luna.model.SetupResourcesResponse

class RegisteredToCurrentUserAction(private val activity: KeypadScannerActivity) :
    (SetupResourcesResponse) -> Unit {
    override fun invoke(response: SetupResourcesResponse) =
        activity.navigateToRegisteredUnderCurrentUser(response)
}
