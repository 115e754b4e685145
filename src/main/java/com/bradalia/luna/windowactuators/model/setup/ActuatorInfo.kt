package com.bradalia.luna.windowactuators.model.setup

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import unnamed.ApiFieldName

@Parcelize
data class ActuatorInfo(
    @field:ApiFieldName("actuatorID") val actuatorId: String,
    @field:ApiFieldName("serialNumber") val serialNumber: String
) : Parcelable
