package com.bradalia.luna.windowactuators.model

import com.bradalia.luna.model.UniversalDeviceLocation

import unnamed.ApiFieldName

/**
 * ble and zigbee default to false when not passed, but can still be null.
 */
data class WindowActuatorHubResponse(
    @field:ApiFieldName("hubID") var hubId: String,
    @field:ApiFieldName("serialNumber") var serialNumber: String,
    @field:ApiFieldName("hubName") var hubName: String,
    @field:ApiFieldName("location") var location: UniversalDeviceLocation?,
    @field:ApiFieldName("status") val status: WindowActuatorStatus?,
    @field:ApiFieldName("ble") val ble: Boolean? = false,
    @field:ApiFieldName("zigbee") val zigbee: Boolean? = false
)
