package com.bradalia.luna.windowactuators.model.setup

import unnamed.ApiFieldName

/**
 * UNKNOWN is a listed value of its own, separate from a null hubStatus.
 */
enum class WaHubStatus {
    @ApiFieldName("online")
    ONLINE,

    @ApiFieldName("offline")
    OFFLINE,

    @ApiFieldName("unknown")
    UNKNOWN
}
