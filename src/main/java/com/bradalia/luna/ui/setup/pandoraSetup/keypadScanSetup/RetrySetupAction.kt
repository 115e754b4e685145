/*
 * Wraps activity.retryScan as a no-argument callback object.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

class RetrySetupAction(private val activity: KeypadScannerActivity) : () -> Unit {
    override fun invoke() = activity.retryScan()
}
