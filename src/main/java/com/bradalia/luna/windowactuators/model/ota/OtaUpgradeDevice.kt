/*
 * Gson model of a device to upgrade with its chip components; upgradeComponents is nullable,
 * defaulting to null in Kotlin calls.
 */
package com.bradalia.luna.windowactuators.model.ota

import com.google.gson.annotations.SerializedName


data class OtaUpgradeDevice(
    @field:SerializedName("deviceType")
    val deviceType: String,
    @field:SerializedName("deviceID")
    val deviceID: String,
    @field:SerializedName("upgradeComponents")
    val upgradeComponents: List<OtaUpgradeComponent>? = null
)
