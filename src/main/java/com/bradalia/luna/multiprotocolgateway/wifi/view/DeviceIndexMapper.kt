package com.bradalia.luna.multiprotocolgateway.wifi.view

import com.bradalia.luna.model.AugDevice

// Maps a list index to the content type of the device at that index.
internal class DeviceIndexMapper(
    private val mapper: (AugDevice) -> Any?,
    private val devices: List<AugDevice>
) : (Int) -> Any? { override fun invoke(index: Int) = mapper(devices[index]) }
