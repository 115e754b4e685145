/*
 * Fills a lazy list with one DeviceItemComposable row per device, each given the selection and
 * callback.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import androidx.compose.foundation.lazy.LazyListScope
import com.bradalia.luna.model.AugDevice

internal class DeviceListBuilder(
    private val devices: List<AugDevice>,
    private val selectedId: String,
    private val onSelect: (String) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        // A null key keys rows by position, and every row gets the same null content type.
        listScope.items(devices.size, null, DeviceIndexMapper(NullKeyProvider, devices)) { index ->
            DeviceItemComposable(devices, selectedId, onSelect, index)
        }
    }
}
