package com.bradalia.luna.windowactuators.model

import unnamed.ApiFieldName

/**
 * Window Actuator Devices response
 */
data class WindowActuatorDevicesResponse(
    @ApiFieldName("hubs")
    var hubs: List<WindowActuatorHubResponse>?,
    @ApiFieldName("remotes")
    var remotes: List<WindowActuatorRemoteResponse>?,
    @ApiFieldName("actuators")
    var actuators: List<WindowActuatorResponse>?,
    @ApiFieldName("locks")
    var locks: List<WindowActuatorLockResponse>?,
)
