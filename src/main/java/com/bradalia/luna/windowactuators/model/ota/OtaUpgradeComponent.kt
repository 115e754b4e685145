/*
 * Gson model pairing a chip name with its version string for an upgrade.
 */
package com.bradalia.luna.windowactuators.model.ota

import com.google.gson.annotations.SerializedName


data class OtaUpgradeComponent(
    @field:SerializedName("chipName")
    val chipName: String,
    @field:SerializedName("chipVersion")
    val chipVersion: String
)
