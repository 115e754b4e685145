/*
 * Splits devices into available and unavailable lists, each null when absent, and carries an
 * upgrading flag that defaults to false.
 */
package com.bradalia.luna.windowactuators.model.ota

import com.google.gson.annotations.SerializedName


data class OtaDeviceList(
    @SerializedName("upgrading")
    val upgrading: Boolean = false,
    @SerializedName("available")
    val available: List<OtaAvailableDevice>? = null,
    @SerializedName("unavailable")
    val unavailable: List<OtaUnavailableDevice>? = null
)
