/*
 * Gson model of a Wi-Fi connection report; each JSON key matches its property name.
 */
package com.bradalia.luna.windowactuators.model

import com.google.gson.annotations.SerializedName


/**
 * All fields are nullable; strength is parsed as an Int, while snr stays a String.
 */
data class WindowActuatorWiFiInfo(
    @SerializedName(value = "network") var network: String?,
    @SerializedName(value = "strength") var strength: Int?,
    @SerializedName(value = "snr") var snr: String?,
    @SerializedName(value = "ip") var ip: String?,
    @SerializedName(value = "mac") var mac: String?,
    @SerializedName(value = "gateway") var gateway: String?,
    @SerializedName(value = "dns") var dns: String?,
    @SerializedName(value = "uuid") var uuid: String?
)
