/*
 * Draws one row of the BLE device list, showing the indexed device's name and wiring a click that
 * reports that device's ID.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.bradalia.luna.model.AugDevice
import unnamed.pelneTroListItemWithIcon

class BleDeviceItem(
    private val devices: List<AugDevice>,
    private val onClick: (String) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scaffoldScope: LazyItemScope,
        itemIndex: Int
    ) {
        // The index must lie within devices, which DeviceListContent ensures by setting the item
        // count to this list's size.
        with(devices[itemIndex]) {
            pelneTroListItemWithIcon(
                title = this.name,
                onClick = DeviceIdClickAction(onClick, this)
            )
        }
    }
}
