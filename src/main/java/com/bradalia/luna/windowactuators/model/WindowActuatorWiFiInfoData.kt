package com.bradalia.luna.windowactuators.model

import unnamed.ApiFieldName

/**
 * This is the payload held in WindowActuatorWiFiInfoResponse.data, and deviceToken is nullable.
 */
data class WindowActuatorWiFiInfoData(
    @ApiFieldName(value = "deviceToken") var deviceToken: String?,
)
