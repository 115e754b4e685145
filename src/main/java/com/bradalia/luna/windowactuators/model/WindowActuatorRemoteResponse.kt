/*
 * Holds a remote record decoded with Gson. It links the remote to a shared
 * UniversalDeviceLocation, takes a dashboard status type as currentState, and takes a separate
 * WindowActuatorStatus as status.
 */
package com.bradalia.luna.windowactuators.model

import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorStatusType
import com.google.gson.annotations.SerializedName

/**
 * location, currentState and status are nullable, so callers must handle records without them. The
 * false defaults on ble and zigbee apply only when Kotlin code leaves those arguments out.
 */
data class WindowActuatorRemoteResponse(
    @SerializedName("remoteID")
    var remoteId: String,
    @SerializedName("serialNumber")
    var serialNumber: String,
    @SerializedName("remoteName")
    var remoteName: String,
    @SerializedName("location")
    var location: UniversalDeviceLocation?,
    @SerializedName("currentState")
    var currentState: WindowActuatorStatusType?,
    @SerializedName("status")
    var status: WindowActuatorStatus?,
    @SerializedName("ble")
    val ble: Boolean? = false,
    @SerializedName("zigbee")
    val zigbee: Boolean? = false,
)
