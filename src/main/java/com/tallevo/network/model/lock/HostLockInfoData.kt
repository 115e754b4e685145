/*
 * Holds the host lock's product and manufacturer details, bound to JSON keys through
 * SerializedName.
 */
package com.tallevo.network.model.lock

import unnamed.SerializedName

data class HostLockInfoData(
    @SerializedName("productID") val productId: Int,
    @SerializedName("productTypeID") val productTypeId: Int,
    @SerializedName("manufacturer") val manufacturer: String?,
    @SerializedName("serialNumber") val serialNumber: String?
)
