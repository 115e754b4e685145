/*
 * Carries an optional latest version string and an optional reason string, both defaulting to
 * null.
 */
package com.bradalia.luna.windowactuators.model.ota

import com.google.gson.annotations.SerializedName


data class OtaDeviceDetail(
    @SerializedName("latestVersion")
    val latestVersion: String? = null,
    @SerializedName("reason")
    val reason: String? = null
)
