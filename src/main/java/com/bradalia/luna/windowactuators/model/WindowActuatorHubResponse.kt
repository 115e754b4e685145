/*
 * Describes a hub as returned in JSON, with Gson mapping hubID and the other names. ble and zigbee
 * default to false only when Kotlin callers leave them out.
 */
package com.bradalia.luna.windowactuators.model

import com.bradalia.luna.model.UniversalDeviceLocation
import com.google.gson.annotations.SerializedName


data class WindowActuatorHubResponse(
    @field:SerializedName("hubID") var hubId: String,
    @field:SerializedName("serialNumber") var serialNumber: String,
    @field:SerializedName("hubName") var hubName: String,
    @field:SerializedName("location") var location: UniversalDeviceLocation?,
    @field:SerializedName("status") val status: WindowActuatorStatus?,
    @field:SerializedName("ble") val ble: Boolean? = false,
    @field:SerializedName("zigbee") val zigbee: Boolean? = false
)
