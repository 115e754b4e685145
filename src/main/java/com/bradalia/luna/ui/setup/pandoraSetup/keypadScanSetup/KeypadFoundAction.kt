/*
 * Forwards each BleDevice that the scan screen reports to the activity's handleScanResult.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import unnamed.BleDevice

class KeypadFoundAction(private val activity: KeypadScannerActivity) : (BleDevice) -> Unit {
    override fun invoke(device: BleDevice) = activity.handleScanResult(device)
}
