/*
 * Lists the two command transport modes with their JSON string names.
 */
package com.tallevo.network.model

import unnamed.SerializedName

enum class RemoteCommandTransportType {
    @SerializedName("sync")
    SYNC,

    @SerializedName("async")
    ASYNC
}
