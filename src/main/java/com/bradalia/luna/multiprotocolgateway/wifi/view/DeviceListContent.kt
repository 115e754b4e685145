package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.foundation.lazy.LazyListScope
import com.bradalia.luna.model.AugDevice
import unnamed.DeviceListHeaders

/**
 * Main content for the hub's connected device list.
 *
 * @param showBleHeader Whether to show the header that marks the BLE results
 * @param bleDevices List of BLE devices
 * @param showZigbeeHeader Whether to show the header that marks the Zigbee results
 * @param zigbeeDevices List of Zigbee devices
 */
class DeviceListContent(
    private val showBleHeader: Boolean,
    private val bleDevices: List<AugDevice>,
    private val showZigbeeHeader: Boolean,
    private val zigbeeDevices: List<AugDevice>,
    private val onBleDeviceClick: (String) -> Unit,
    private val onZigbeeDeviceClick: (String) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        with(lazyColumn) {
            // The header depends only on the flag, so it can show even when bleDevices is empty.
            if (showBleHeader) {
                item(content = DeviceListHeaders.bleHeader())
            }
            // count is taken from the same list the item lambdas index, so every index passed in
            // is in range.
            items(
                count = bleDevices.size,
                key = null,
                contentType = BleItemKeyFunction(BleNullKeyFunction, bleDevices),
                itemContent = BleDeviceItem(bleDevices, onBleDeviceClick)
            )
            // The Zigbee section is added after the BLE section, and this call order sets the
            // on-screen order.
            if (showZigbeeHeader) {
                item(content = DeviceListHeaders.zigbeeHeader())
            }
            items(
                count = zigbeeDevices.size,
                key = null,
                contentType = ZigbeeItemKeyFunction(ZigbeeNullKeyFunction, zigbeeDevices),
                itemContent = ZigbeeDeviceItem(zigbeeDevices, onZigbeeDeviceClick)
            )
        }
    }
}
