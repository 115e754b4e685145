/*
 * Describes one offline key, delivered in lists inside the response's OfflineKeys map.
 */
package com.tallevo.network.model.lock

import unnamed.SerializedName

data class OfflineKeyData(
    @SerializedName("UserID") val userId: String?,
    @SerializedName("slot") val slot: Int?,
    @SerializedName("key") val key: String?,
    @SerializedName("created") val created: String?,
    @SerializedName("loaded") val loaded: String?
)
