/*
 * Holds one window actuator record decoded by Gson, with each JSON key bound to its property
 * through the SerializedName annotation.
 */
package com.bradalia.luna.windowactuators.model

import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorStatusType
import com.google.gson.annotations.SerializedName

/**
 * Only actuatorId, serialNumber and actuatorName are non-null; the key actuatorID maps to
 * actuatorId, the one key spelled differently from its property.
 */
data class WindowActuatorResponse(
    @SerializedName("actuatorID")
    var actuatorId: String,
    @SerializedName("serialNumber")
    var serialNumber: String,
    @SerializedName("actuatorName")
    var actuatorName: String,
    @SerializedName("location")
    var location: UniversalDeviceLocation?,
    @SerializedName("currentState")
    var currentState: WindowActuatorStatusType?,
    @SerializedName("status")
    var status: WindowActuatorStatus?,
    @SerializedName("ble")
    val ble: Boolean? = false,
    @SerializedName("zigbee")
    val zigbee: Boolean? = false
)
