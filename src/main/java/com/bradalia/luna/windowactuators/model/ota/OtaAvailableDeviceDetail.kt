/*
 * Wraps a device's upgrade component list, which is null when the JSON leaves it out.
 */
package com.bradalia.luna.windowactuators.model.ota

import com.google.gson.annotations.SerializedName


data class OtaAvailableDeviceDetail(
    @SerializedName("upgradeComponents")
    val upgradeComponents: List<OtaUpgradeComponent>? = null
)
