/*
 * Describes one upgradable device by its type, ID and name, plus a detail object listing its
 * upgrade components.
 */
package com.bradalia.luna.windowactuators.model.ota

import com.google.gson.annotations.SerializedName


data class OtaAvailableDevice(
    @SerializedName("deviceType")
    val deviceType: String,
    @SerializedName("deviceID")
    val deviceID: String,
    @SerializedName("deviceName")
    val deviceName: String,
    @SerializedName("detail")
    val detail: OtaAvailableDeviceDetail
)
