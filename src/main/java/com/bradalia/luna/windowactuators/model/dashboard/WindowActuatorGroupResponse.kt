package com.bradalia.luna.windowactuators.model.dashboard

import com.bradalia.luna.windowactuators.model.WindowActuatorResponse
import unnamed.ApiFieldName

data class WindowActuatorGroupResponse(@ApiFieldName("groupID") val groupId: String,
                                       @ApiFieldName("groupName") val groupName: String?,
                                       @ApiFieldName("deviceCount") val deviceCount: String?,
                                       @ApiFieldName("actuatorStatus") val actuatorStatus: WindowActuatorStatusType?,
                                       @ApiFieldName("connectionStatus") val connectionStatus: String?,
                                       @ApiFieldName("members") val members: List<WindowActuatorResponse>?,
                                       @ApiFieldName("operations") val operations: List<WindowActuatorStatusType>?,
                                       @ApiFieldName("createdAt") val createdAt: String)
