/*
 * Gson body for an associate request: one device type and its list of devices.
 */
package com.bradalia.luna.windowactuators.model

import com.google.gson.annotations.SerializedName


data class WAAssociatePayload(
    @SerializedName("deviceType")
    val deviceType: String,
    @SerializedName("devices")
    val devices: List<WAAssociatePayloadDevice>
)
