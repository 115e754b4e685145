/*
 * Maps a list index to the device at that index, then returns keyFunction's result for that
 * device.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import com.bradalia.luna.model.AugDevice

class BleItemKeyFunction(
    private val keyFunction: (Any?) -> Any?,
    private val devices: List<AugDevice>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return keyFunction(devices[index])
    }
}
