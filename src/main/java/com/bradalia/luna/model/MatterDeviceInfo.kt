/*
 * Carries a device's unique ID plus its numeric vendor and product IDs, read from JSON.
 */
package com.bradalia.luna.model

import unnamed.SerializedName

data class MatterDeviceInfo(
    @SerializedName("uniqueID")
    val uniqueId: String,
    @SerializedName("vendorID")
    val vendorId: Int,
    @SerializedName("productID")
    val productId: Int,
)
