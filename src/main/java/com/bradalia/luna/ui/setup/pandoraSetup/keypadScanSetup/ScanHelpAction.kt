/*
 * Opens the activity's troubleshooting link, with the same effect as the other help actions.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

class ScanHelpAction(private val activity: KeypadScannerActivity) : () -> Unit {
    override fun invoke() = activity.openTroubleshootingUrl()
}
