/*
 * Maps one group object of the JSON to Kotlin through Gson, with each property bound by
 * SerializedName to its key. WindowActuatorGroup's constructor copies these values one to one.
 */
package com.bradalia.luna.windowactuators.model.dashboard

import com.bradalia.luna.windowactuators.model.WindowActuatorResponse
import com.google.gson.annotations.SerializedName

/**
 * The key for groupId is "groupID". actuatorStatus and operations are read through the
 * SerializedName values of WindowActuatorStatusType.
 */
data class WindowActuatorGroupResponse(@SerializedName("groupID") val groupId: String,
                                       @SerializedName("groupName") val groupName: String?,
                                       @SerializedName("deviceCount") val deviceCount: String?,
                                       @SerializedName("actuatorStatus") val actuatorStatus: WindowActuatorStatusType?,
                                       @SerializedName("connectionStatus") val connectionStatus: String?,
                                       @SerializedName("members") val members: List<WindowActuatorResponse>?,
                                       @SerializedName("operations") val operations: List<WindowActuatorStatusType>?,
                                       @SerializedName("createdAt") val createdAt: String)
