package com.bradalia.luna.windowactuators.model

import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorStatusType
import unnamed.ApiFieldName

/**
 * location, currentState and status are nullable with no default, so they must be passed
 * explicitly; ble and zigbee default to false yet may be null.
 */
data class WindowActuatorRemoteResponse(
    @ApiFieldName("remoteID")
    var remoteId: String,
    @ApiFieldName("serialNumber")
    var serialNumber: String,
    @ApiFieldName("remoteName")
    var remoteName: String,
    @ApiFieldName("location")
    var location: UniversalDeviceLocation?,
    @ApiFieldName("currentState")
    var currentState: WindowActuatorStatusType?,
    @ApiFieldName("status")
    var status: WindowActuatorStatus?,
    @ApiFieldName("ble")
    val ble: Boolean? = false,
    @ApiFieldName("zigbee")
    val zigbee: Boolean? = false,
)
