package com.bradalia.luna.windowactuators.model.ota

import unnamed.ApiFieldName

/**
 * Only multiple and chips may be null; the three identity strings cannot.
 */
data class OtaStatusDetail(
    @field:ApiFieldName("deviceType")
    val deviceType: String,
    @field:ApiFieldName("deviceID")
    val deviceID: String,
    @field:ApiFieldName("deviceName")
    val deviceName: String,
    @field:ApiFieldName("multiple")
    val multiple: Int?,
    @field:ApiFieldName("chips")
    val chips: List<OtaStatusComponent>?
)
