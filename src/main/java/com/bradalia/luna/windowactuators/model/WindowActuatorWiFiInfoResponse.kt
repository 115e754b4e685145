/*
 * Gson wrapper pairing a required code string with a nested deviceToken payload.
 */
package com.bradalia.luna.windowactuators.model

import com.google.gson.annotations.SerializedName


data class WindowActuatorWiFiInfoResponse(
    @SerializedName(value = "code") var code: String,
    @SerializedName(value = "data") var data: WindowActuatorWiFiInfoData
)
