package com.tallevo.network.model.bridge

import unnamed.SerializedName

/**
 * Basic information (e.g. id + mac address) about a lock connected to a particular bridge
 */
data class BasicLockConnectionInformation(
    @SerializedName("_id") val id: String?,
    @SerializedName("LockID") val lockId: String?,
    @SerializedName("macAddress") val lockMacAddress: String?
)
