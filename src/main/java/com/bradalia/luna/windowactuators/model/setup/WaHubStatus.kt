/*
 * Hub connection states; Gson reads the lowercase JSON strings into these constants.
 */
package com.bradalia.luna.windowactuators.model.setup

import com.google.gson.annotations.SerializedName


enum class WaHubStatus {
    @SerializedName("online")
    ONLINE,

    @SerializedName("offline")
    OFFLINE,

    @SerializedName("unknown")
    UNKNOWN
}
