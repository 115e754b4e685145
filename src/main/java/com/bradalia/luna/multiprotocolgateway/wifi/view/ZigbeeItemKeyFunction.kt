/*
 * Turns a list index into keyFunction's value for the Zigbee device at that index, and an
 * out-of-range index throws.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

import com.bradalia.luna.model.AugDevice

class ZigbeeItemKeyFunction(
    private val keyFunction: (Any?) -> Any?,
    private val devices: List<AugDevice>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return keyFunction(devices[index])
    }
}
