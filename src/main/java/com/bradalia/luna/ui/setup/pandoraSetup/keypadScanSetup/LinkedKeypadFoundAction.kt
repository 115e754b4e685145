/*
 * Scan screen's onMessage callback, which passes its keypad ID string to the activity unchanged.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

class LinkedKeypadFoundAction(private val activity: KeypadScannerActivity) : (String) -> Unit {
    override fun invoke(keypadId: String) = activity.handleLinkedKeypadFound(keypadId)
}
