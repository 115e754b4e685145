package com.bradalia.luna.windowactuators.model.ota

import unnamed.ApiFieldName

/**
 * Missing fields give upgrading false and null lists, not empty ones.
 */
data class OtaDeviceList(
    @ApiFieldName("upgrading")
    val upgrading: Boolean = false,
    @ApiFieldName("available")
    val available: List<OtaAvailableDevice>? = null,
    @ApiFieldName("unavailable")
    val unavailable: List<OtaUnavailableDevice>? = null
)
