package com.bradalia.luna.model.capability

import com.google.gson.annotations.SerializedName


/**
 * The SerializedName strings are the wire values, so renaming a constant does not change the JSON.
 */
enum class AutoCloseCapability {
    @SerializedName("none")
    NONE,

    @SerializedName("timed")
    TIMED,

    @SerializedName("instant")
    INSTANT,
}
