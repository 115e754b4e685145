/*
 * Scan screen's onBack callback, which asks the activity to show the no-keypads result.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

class NoKeypadFoundAction(private val activity: KeypadScannerActivity) : () -> Unit {
    override fun invoke() = activity.showNoKeypadsFound()
}
