/*
 * Gson body for creating a group; the SerializedName annotations fix the JSON keys as groupName
 * and members.
 */
package com.bradalia.luna.windowactuators.model.group

import com.google.gson.annotations.SerializedName


data class CreateWindowActuatorGroupRequest(
    @SerializedName("groupName")
    val groupName: String?,
    @SerializedName("members")
    val members: MutableList<String?>?
)
