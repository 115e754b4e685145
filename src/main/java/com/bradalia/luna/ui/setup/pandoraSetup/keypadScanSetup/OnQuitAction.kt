/*
 * Wraps the activity's quitSetup as a no-argument callback.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

internal class OnQuitAction(private val activity: KeypadScannerActivity) : () -> Unit {
    override fun invoke() = activity.quitSetup()
}
