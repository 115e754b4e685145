/*
 * Ignores the Boolean and always reports its device's id, so tapping a checked row selects it
 * again.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import com.bradalia.luna.model.AugDevice

internal class DeviceSelectionCallback(
    private val onSelect: (String) -> Unit,
    private val device: AugDevice
) : (Boolean) -> Unit { override fun invoke(selected: Boolean) { onSelect(device.id) } }
