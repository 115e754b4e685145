/*
 * Scan screen's onDismiss callback, which asks the activity to show multiple keypads found.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

class MultipleKeypadsFoundAction(private val activity: KeypadScannerActivity) : () -> Unit {
    override fun invoke() = activity.showMultipleKeypadsFound()
}
