package com.tallevo.network.model.bridge

import unnamed.SerializedName

/**
 * The online status of a bridge
 */
data class BridgeStatus (
    @SerializedName("current") val currentState: String?,
    @SerializedName("updated") val updatedAt: String?,
    @SerializedName("lastOnline") val lastOnlineAt: String?,
    @SerializedName("lastOffline") val lastOfflineAt: String?
)
