/*
 * Wraps the JSON "groups" array as WindowActuatorGroupResponse items for Gson.
 */
package com.bradalia.luna.windowactuators.model.dashboard

import com.google.gson.annotations.SerializedName


data class WindowActuatorGroupsResponse(@SerializedName("groups") val groups : List<WindowActuatorGroupResponse>?)
