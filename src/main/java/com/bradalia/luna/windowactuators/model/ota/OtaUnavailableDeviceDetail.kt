package com.bradalia.luna.windowactuators.model.ota

import unnamed.ApiFieldName

/**
 * reason is a plain String, so its values are not limited to a fixed set.
 */
data class OtaUnavailableDeviceDetail(
    @field:ApiFieldName("reason")
    val reason: String
)
