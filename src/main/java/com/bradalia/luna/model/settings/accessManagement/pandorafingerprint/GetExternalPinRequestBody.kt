package com.bradalia.luna.model.settings.accessManagement.pandorafingerprint

import unnamed.rlf

/**
 * Carries only an xType string, with no device or user field.
 */
data class GetExternalPinRequestBody(
    @field:rlf("xType")
    val xType: String,
)
