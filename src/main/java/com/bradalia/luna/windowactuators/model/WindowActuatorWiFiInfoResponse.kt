package com.bradalia.luna.windowactuators.model

import unnamed.ApiFieldName

/**
 * Both fields are non-null. code is typed as a String, not a number.
 */
data class WindowActuatorWiFiInfoResponse(
    @ApiFieldName(value = "code") var code: String,
    @ApiFieldName(value = "data") var data: WindowActuatorWiFiInfoData
)
