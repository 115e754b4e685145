/*
 * Request body holding a doorbell's serial number and name; location (serialized as "locationID"),
 * time zone and signature default to null.
 */
package com.bradalia.luna.model

import unnamed.SerializedName

data class AddDoorbellToHouseBody(
    @SerializedName("serialNumber")
    val serialNumber: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("locationID")
    val locationId: String? = null,
    @SerializedName("timezone")
    val timeZone: String? = null,
    @SerializedName("signature")
    val signature: String? = null
)
