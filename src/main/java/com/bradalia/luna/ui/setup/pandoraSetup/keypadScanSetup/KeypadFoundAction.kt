package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import com.bradalia.ble2.AugustScanResult

/**
 * Hands the scan result of a found keypad unchanged to the activity.
 */
class KeypadFoundAction(private val activity: KeypadScannerActivity) : (AugustScanResult) -> Unit {
    override fun invoke(device: AugustScanResult) = activity.onKeypadFound(device)
}
