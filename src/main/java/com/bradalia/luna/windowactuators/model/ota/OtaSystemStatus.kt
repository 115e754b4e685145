package com.bradalia.luna.windowactuators.model.ota

import unnamed.ApiFieldName

/**
 * Each annotation holds a lowercase name, and renaming a constant leaves that string unchanged.
 */
enum class OtaSystemStatus {
    @ApiFieldName("upgrading")
    UPGRADING,
    @ApiFieldName("success")
    SUCCESS,
    @ApiFieldName("timeout")
    TIMEOUT
}
