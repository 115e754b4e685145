package com.bradalia.luna.windowactuators.model.ota

import unnamed.ApiFieldName

/**
 * Both fields are optional and stay null when the response omits them.
 */
data class OtaDeviceDetail(
    @ApiFieldName("latestVersion")
    val latestVersion: String? = null,
    @ApiFieldName("reason")
    val reason: String? = null
)
