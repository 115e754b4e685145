/*
 * Adapts the activity's resumeScan into a no-argument click callback.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

class DefaultTransitionContinueAction(private val activity: KeypadScannerActivity) : () -> Unit {
    override fun invoke() = activity.resumeScan()
}
