/*
 * Gson-mapped hub update body in which every field defaults to null, so a caller fills in only the
 * names or location it changes.
 */
package com.bradalia.luna.windowactuators.model.request

import com.google.gson.annotations.SerializedName


data class WAHubUpdateRequest(
    @field:SerializedName("hubName")
    val hubName: String? = null,
    @field:SerializedName("remoteName")
    val remoteName: String? = null,
    @field:SerializedName("actuatorName")
    val actuatorName: String? = null,
    @field:SerializedName("locationID")
    val locationId: String? = null
)
