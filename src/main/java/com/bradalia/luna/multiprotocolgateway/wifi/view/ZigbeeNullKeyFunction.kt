/*
 * Yields null for every input, giving all Zigbee rows a null content type.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

object ZigbeeNullKeyFunction : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
