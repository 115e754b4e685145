/*
 * Pairs an actuator's ID with its serial number; Gson reads the ID from the JSON key actuatorID.
 */
package com.bradalia.luna.windowactuators.model.setup

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ActuatorInfo(
    @field:SerializedName("actuatorID") val actuatorId: String,
    @field:SerializedName("serialNumber") val serialNumber: String
) : Parcelable
