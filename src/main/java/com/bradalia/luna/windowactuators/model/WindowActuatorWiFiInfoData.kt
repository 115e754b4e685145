/*
 * Gson model carrying one optional deviceToken string from JSON.
 */
package com.bradalia.luna.windowactuators.model

import com.google.gson.annotations.SerializedName


data class WindowActuatorWiFiInfoData(
    @SerializedName(value = "deviceToken") var deviceToken: String?,
)
