package com.bradalia.luna.model.bridge

import unnamed.rlf

/**
 * Only bridgeWifiKey may be null; the other three fields are non-null.
 */
data class CreateBridgeResponse(
    @field:rlf("bridgeID")
    val bridgeID: String,
    @field:rlf("bridgeAuthToken")
    val bridgeAuthToken: String,
    @field:rlf("wifiMacAddress")
    val wifiMacAddress: String,
    @field:rlf("bridgeWifiKey")
    val bridgeWifiKey: String?
)
