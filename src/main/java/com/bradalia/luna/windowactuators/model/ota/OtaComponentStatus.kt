package com.bradalia.luna.windowactuators.model.ota

import unnamed.ApiFieldName

/**
 * Values arrive as lowercase strings and map through ApiFieldName, not through enum names.
 */
enum class OtaComponentStatus {
    @ApiFieldName("send")
    SEND,

    @ApiFieldName("upgrading")
    UPGRADING,

    @ApiFieldName("success")
    SUCCESS,

    @ApiFieldName("failed")
    FAILED,

    @ApiFieldName("timeout")
    TIMEOUT
}
