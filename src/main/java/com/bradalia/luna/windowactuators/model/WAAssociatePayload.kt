package com.bradalia.luna.windowactuators.model

import unnamed.ApiFieldName

/**
 * A single deviceType string accompanies the whole devices list.
 */
data class WAAssociatePayload(
    @ApiFieldName("deviceType")
    val deviceType: String,
    @ApiFieldName("devices")
    val devices: List<WAAssociatePayloadDevice>
)
