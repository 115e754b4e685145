package com.bradalia.luna.windowactuators.model

import unnamed.ApiFieldName

/**
 * isLatest defaults to true when the caller supplies no value.
 */
data class WindowActuatorFirmware(
    @ApiFieldName("module")
    var module: String?,
    @ApiFieldName("zigbee")
    var zigbee: String?,
    @ApiFieldName("device")
    var device: String?,
    @ApiFieldName("host")
    var host: String?,
    @ApiFieldName("isLatest")
    var isLatest: Boolean? = true,
)
