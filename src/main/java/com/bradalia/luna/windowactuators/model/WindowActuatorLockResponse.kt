package com.bradalia.luna.windowactuators.model

import unnamed.ApiFieldName

/**
 * ble and zigbee default to false but are nullable, so callers must handle null as well as false.
 */
data class WindowActuatorLockResponse(
    @ApiFieldName("_id")
    var id: String,
    @ApiFieldName("LockID")
    var lockID: String,
    @ApiFieldName("LockName")
    var lockName: String,
    @ApiFieldName("serialNumber")
    var serialNumber: String,
    @ApiFieldName("ble")
    val ble: Boolean? = false,
    @ApiFieldName("zigbee")
    val zigbee: Boolean? = false,
)
