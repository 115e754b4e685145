package com.bradalia.luna.windowactuators.model

import com.google.gson.annotations.SerializedName


/**
 * Window Actuator Devices response
 */
data class WindowActuatorDevicesResponse(
    @SerializedName("hubs")
    var hubs: List<WindowActuatorHubResponse>?,
    @SerializedName("remotes")
    var remotes: List<WindowActuatorRemoteResponse>?,
    @SerializedName("actuators")
    var actuators: List<WindowActuatorResponse>?,
    @SerializedName("locks")
    var locks: List<WindowActuatorLockResponse>?,
)
