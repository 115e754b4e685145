package com.bradalia.luna.model.capability

import com.google.gson.annotations.SerializedName


/**
 * Network protocols a host lock can speak, under the names the capabilities API uses (stored by
 * name in the capabilities table).
 */
enum class SupportedHostLockProtocol {
    @SerializedName("GNP")
    GNP,

    @SerializedName("N")
    N,

    @SerializedName("S")
    S
}
