package com.bradalia.luna.windowactuators.model.ota

import com.google.gson.annotations.SerializedName


/**
 * Values arrive as lowercase strings and map through SerializedName, not through enum names.
 */
enum class OtaComponentStatus {
    @SerializedName("send")
    SEND,

    @SerializedName("upgrading")
    UPGRADING,

    @SerializedName("success")
    SUCCESS,

    @SerializedName("failed")
    FAILED,

    @SerializedName("timeout")
    TIMEOUT
}
