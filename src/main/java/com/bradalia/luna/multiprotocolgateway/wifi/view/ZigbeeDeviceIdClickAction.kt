/*
 * When invoked, hands the captured device's ID to onClick, and ZigbeeDeviceItem creates one per
 * row.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import com.bradalia.luna.model.AugDevice

class ZigbeeDeviceIdClickAction(
    private val onClick: (String) -> Unit,
    private val device: AugDevice
) : () -> Unit {
    override fun invoke() {
        onClick(device.id)
    }
}
