package com.bradalia.luna.windowactuators.model.request

import unnamed.ApiFieldName

/**
 * Every field defaults to null, so callers pass only the names they set.
 */
data class WAHubUpdateRequest(
    @field:ApiFieldName("hubName")
    val hubName: String? = null,
    @field:ApiFieldName("remoteName")
    val remoteName: String? = null,
    @field:ApiFieldName("actuatorName")
    val actuatorName: String? = null,
    @field:ApiFieldName("locationID")
    val locationId: String? = null
)
