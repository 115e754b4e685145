package com.tallevo.network.model

import unnamed.SerializedName

/**
 * Token and initialization vector for remote operation requests.
 */
data class RemoteOperationRequestToken(
    @SerializedName("iv") private val initializationVector: String,
    @SerializedName("token") private val token: String
)
