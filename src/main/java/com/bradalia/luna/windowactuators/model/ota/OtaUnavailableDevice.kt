/*
 * Gson model naming a device reported unavailable for OTA, with its reason nested under the JSON
 * key detail.
 */
package com.bradalia.luna.windowactuators.model.ota

import com.google.gson.annotations.SerializedName


data class OtaUnavailableDevice(
    @field:SerializedName("deviceType")
    val deviceType: String,
    @field:SerializedName("deviceID")
    val deviceID: String,
    @field:SerializedName("deviceName")
    val deviceName: String,
    @field:SerializedName("detail")
    val detail: OtaUnavailableDeviceDetail
)
