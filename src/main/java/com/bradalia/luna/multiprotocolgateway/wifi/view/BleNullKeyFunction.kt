/*
 * Returns null for any item, so each BLE row's content type is null.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

object BleNullKeyFunction : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
