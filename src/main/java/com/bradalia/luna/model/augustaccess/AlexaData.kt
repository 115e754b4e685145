package com.bradalia.luna.model.augustaccess

import unnamed.rlf

/**
 * Both fields are nullable, so callers must handle either being absent.
 */
data class AlexaData(
    @field:rlf("code")
    val code: String?,
    @field:rlf("message")
    val message: String?
)
