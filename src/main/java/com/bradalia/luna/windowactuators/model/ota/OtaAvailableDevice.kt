package com.bradalia.luna.windowactuators.model.ota

import unnamed.ApiFieldName

/**
 * Every field is required; detail carries the components that can be upgraded.
 */
data class OtaAvailableDevice(
    @ApiFieldName("deviceType")
    val deviceType: String,
    @ApiFieldName("deviceID")
    val deviceID: String,
    @ApiFieldName("deviceName")
    val deviceName: String,
    @ApiFieldName("detail")
    val detail: OtaAvailableDeviceDetail
)
