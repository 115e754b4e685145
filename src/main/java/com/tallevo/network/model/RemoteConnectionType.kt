package com.tallevo.network.model

import unnamed.SerializedName

/**
 * The serialized name "persistent", not the constant name, is the value used.
 */
internal enum class RemoteConnectionType {
    @SerializedName("persistent")
    PERSISTENT,
}
