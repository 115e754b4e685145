/*
 * Wraps the activity's troubleshooting-link opener as a no-argument click callback.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

class DefaultTransitionHelpAction(private val activity: KeypadScannerActivity) : () -> Unit {
    override fun invoke() = activity.openTroubleshootingUrl()
}
