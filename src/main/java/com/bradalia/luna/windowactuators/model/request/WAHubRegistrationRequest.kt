package com.bradalia.luna.windowactuators.model.request

import unnamed.ApiFieldName

/**
 * Only locationId may be null; the serial number and device token are always required.
 */
data class WAHubRegistrationRequest(

    @field:ApiFieldName("serialNumber")
    val serialNumber: String,
    @field:ApiFieldName("locationID")
    val locationId: String?,
    @field:ApiFieldName("deviceToken")
    val deviceToken: String,
)
