/*
 * Gson wrapper for the reason string under JSON key reason.
 */
package com.bradalia.luna.windowactuators.model.ota

import com.google.gson.annotations.SerializedName


data class OtaUnavailableDeviceDetail(
    @field:SerializedName("reason")
    val reason: String
)
