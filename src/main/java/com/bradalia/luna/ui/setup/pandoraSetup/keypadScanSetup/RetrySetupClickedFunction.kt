/*
 * A callable object that sends each invocation to the activity's retryScan.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

class RetrySetupClickedFunction(
	private val activity: KeypadScannerActivity
) : () -> Unit {
    override fun invoke() {
        activity.retryScan()
    }
}
