package com.bradalia.luna.model

import java.time.Instant

import unnamed.BindModelHook
import unnamed.SerializedName

/**
 * The JSON keys deviceID and structureID map onto renamed properties. The structure id may be
 * absent.
 */
@BindModelHook
data class GoogleHomeDeviceInfo(
    @SerializedName("deviceID")
    val googleDeviceId: String,
    @SerializedName("structureID")
    val googleStructureId: String?,
    @SerializedName("registeredAt")
    val registeredAt: Instant,
)
