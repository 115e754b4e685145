/*
 * Draws one pelneTroRadioItem row for the device at index, checked when its id equals selectedId,
 * reporting selection through onSelect.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.runtime.Composable
import com.bradalia.luna.model.AugDevice
import unnamed.pelneTroRadioItem

@Composable
internal fun DeviceItemComposable(
    devices: List<AugDevice>,
    selectedId: String,
    onSelect: (String) -> Unit,
    index: Int
) {
    // index must lie within devices.
    val device = devices[index]
    pelneTroRadioItem(
        title = device.name,
        checked = device.id == selectedId,
        onCheckedChange = DeviceSelectionCallback(onSelect, device)
    )
}
