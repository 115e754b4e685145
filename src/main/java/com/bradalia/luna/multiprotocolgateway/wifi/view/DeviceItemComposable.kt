package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.runtime.Composable
import com.bradalia.luna.model.AugDevice
import unnamed.SelectableItemRow

@Composable
internal fun DeviceItemComposable(
    devices: List<AugDevice>,
    selectedId: String,
    onSelect: (String) -> Unit,
    index: Int
) {
    // Index must lie within devices or this throws; a row is selected when its id matches.
    val device = devices[index]
    SelectableItemRow(
        title = device.name,
        isSelected = device.id == selectedId,
        onSelected = DeviceSelectionCallback(onSelect, device)
    )
}
