package com.bradalia.luna.windowactuators.model

import unnamed.ApiFieldName

/**
 * Carries only the ble flag of a capabilities response.
 */
data class ProtocolCapabilitiesResponse(

    @ApiFieldName("ble")
    val ble: Boolean,
)
