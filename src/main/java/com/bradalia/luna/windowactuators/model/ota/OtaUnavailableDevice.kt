package com.bradalia.luna.windowactuators.model.ota

import unnamed.ApiFieldName

/**
 * detail is non-null, so every unavailable device carries an OtaUnavailableDeviceDetail with a
 * reason.
 */
data class OtaUnavailableDevice(
    @field:ApiFieldName("deviceType")
    val deviceType: String,
    @field:ApiFieldName("deviceID")
    val deviceID: String,
    @field:ApiFieldName("deviceName")
    val deviceName: String,
    @field:ApiFieldName("detail")
    val detail: OtaUnavailableDeviceDetail
)
