package com.tallevo.network.model

import unnamed.SerializedName

/**
 * The lowercase serialized names, not the constant names, are the values used.
 */
enum class RemoteStatusQueryIntent {
    @SerializedName("wakeup")
    WAKEUP,

    @SerializedName("keepalive")
    KEEP_ALIVE
}
