package com.bradalia.luna.windowactuators.model.dashboard

import unnamed.ApiFieldName

/**
 * The groups list itself may be null, not just empty.
 */
data class WindowActuatorGroupsResponse(@ApiFieldName("groups") val groups : List<WindowActuatorGroupResponse>?)
