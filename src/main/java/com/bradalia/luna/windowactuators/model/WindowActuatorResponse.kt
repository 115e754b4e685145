package com.bradalia.luna.windowactuators.model

import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorStatusType
import unnamed.ApiFieldName

/**
 * Fields bind to the named API keys (actuatorId to "actuatorID"). ble and zigbee default to false
 * but stay nullable, so null must be handled.
 */
data class WindowActuatorResponse(
    @ApiFieldName("actuatorID")
    var actuatorId: String,
    @ApiFieldName("serialNumber")
    var serialNumber: String,
    @ApiFieldName("actuatorName")
    var actuatorName: String,
    @ApiFieldName("location")
    var location: UniversalDeviceLocation?,
    @ApiFieldName("currentState")
    var currentState: WindowActuatorStatusType?,
    @ApiFieldName("status")
    var status: WindowActuatorStatus?,
    @ApiFieldName("ble")
    val ble: Boolean? = false,
    @ApiFieldName("zigbee")
    val zigbee: Boolean? = false
)
