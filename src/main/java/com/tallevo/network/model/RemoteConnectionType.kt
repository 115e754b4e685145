/*
 * Holds one connection type, serialized to JSON as "persistent".
 */
package com.tallevo.network.model

import unnamed.SerializedName

enum class RemoteConnectionType {
    @SerializedName("persistent")
    PERSISTENT,
}
