/*
 * Holds a device's Google Home registration with JSON keys mapped by SerializedName; the structure
 * ID may be absent.
 */
package com.bradalia.luna.model

import androidx.annotation.Keep
import java.time.Instant

import unnamed.SerializedName

@Keep
data class GoogleHomeDeviceInfo(
    @SerializedName("deviceID")
    val googleDeviceId: String,
    @SerializedName("structureID")
    val googleStructureId: String?,
    @SerializedName("registeredAt")
    val registeredAt: Instant,
)
