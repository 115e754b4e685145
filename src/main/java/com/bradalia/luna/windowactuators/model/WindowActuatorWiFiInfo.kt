package com.bradalia.luna.windowactuators.model

import unnamed.ApiFieldName

/**
 * Every field is nullable, so any subset may be missing. strength is an Int, while snr is kept as
 * a String.
 */
data class WindowActuatorWiFiInfo(
    @ApiFieldName(value = "network") var network: String?,
    @ApiFieldName(value = "strength") var strength: Int?,
    @ApiFieldName(value = "snr") var snr: String?,
    @ApiFieldName(value = "ip") var ip: String?,
    @ApiFieldName(value = "mac") var mac: String?,
    @ApiFieldName(value = "gateway") var gateway: String?,
    @ApiFieldName(value = "dns") var dns: String?,
    @ApiFieldName(value = "uuid") var uuid: String?
)
