package com.bradalia.luna.windowactuators.model

import unnamed.ApiFieldName

/**
 * The hub "type" stays a raw string and is not mapped to an enum.
 */
data class WaHubCapabilitiesResponse(
    @ApiFieldName("type")
    val type: String,
    @ApiFieldName("capabilities")
    val capabilities: ProtocolCapabilitiesResponse,
)
