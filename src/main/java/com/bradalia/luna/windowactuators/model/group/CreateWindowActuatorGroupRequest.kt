package com.bradalia.luna.windowactuators.model.group

import unnamed.ApiFieldName

/**
 * Both fields may be null, and members may also contain null entries.
 */
data class CreateWindowActuatorGroupRequest(
    @ApiFieldName("groupName")
    val groupName: String?,
    @ApiFieldName("members")
    val members: MutableList<String?>?
)
