/*
 * Gson-mapped registration body with a hub serial number, a device token and a nullable location
 * sent under the key locationID.
 */
package com.bradalia.luna.windowactuators.model.request

import com.google.gson.annotations.SerializedName


data class WAHubRegistrationRequest(

    @field:SerializedName("serialNumber")
    val serialNumber: String,
    @field:SerializedName("locationID")
    val locationId: String?,
    @field:SerializedName("deviceToken")
    val deviceToken: String,
)
