/*
 * Gson maps a JSON reply onto these bridge ID, auth token and Wi-Fi MAC address fields by their
 * serialized names.
 */
package com.bradalia.luna.model.bridge

import com.google.gson.annotations.SerializedName


/**
 * Only bridgeWifiKey is declared nullable, so a reply without it maps to null.
 */
data class CreateBridgeResponse(
    @field:SerializedName("bridgeID")
    val bridgeID: String,
    @field:SerializedName("bridgeAuthToken")
    val bridgeAuthToken: String,
    @field:SerializedName("wifiMacAddress")
    val wifiMacAddress: String,
    @field:SerializedName("bridgeWifiKey")
    val bridgeWifiKey: String?
)
