/*
 * Groups the capability reports for a lock, a bridge, a keypad and a doorbell. Any of them may be
 * null.
 */
package com.bradalia.luna.model.capability.response.deviceCapabilities

import unnamed.KeypadCapabilitiesResponse
import unnamed.SerializedName

data class DeviceCapabilitiesResponse(
    val lock: LockCapabilitiesResponse?,
    val bridge: BridgeCapabilitiesResponse?,
    val keypad: KeypadCapabilitiesResponse?,
    @SerializedName("doorbell")
    val doorbell: DoorbellCapabilitiesResponse?
)
