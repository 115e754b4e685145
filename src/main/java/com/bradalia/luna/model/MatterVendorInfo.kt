/*
 * Describes a vendor by numeric ID, several display names, an app name, and hero and icon image
 * URLs kept as plain strings, each field read from the JSON key named beside it.
 */
package com.bradalia.luna.model

import unnamed.SerializedName

data class MatterVendorInfo(
    @SerializedName("vendorID")
    val vendorId: Int,
    @SerializedName("vendorName")
    val vendorName: String,
    @SerializedName("companyLegalName")
    val companyLegalName: String,
    @SerializedName("appName")
    val appName: String,
    @SerializedName("heroURL")
    val heroUrl: String,
    @SerializedName("iconURL")
    val iconUrl: String,
    @SerializedName("vendorDisplayName")
    val vendorDisplayName: String,
)
