/*
 * Opens the activity's troubleshooting link from the no-keypads screen's help button.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

class ExpandTransitionHelpAction(private val activity: KeypadScannerActivity) : () -> Unit {
    override fun invoke() = activity.openTroubleshootingUrl()
}
