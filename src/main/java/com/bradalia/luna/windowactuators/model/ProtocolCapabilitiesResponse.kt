/*
 * Gson model of a capabilities reply that carries one ble flag.
 */
package com.bradalia.luna.windowactuators.model

import com.google.gson.annotations.SerializedName


data class ProtocolCapabilitiesResponse(

    @SerializedName("ble")
    val ble: Boolean,
)
