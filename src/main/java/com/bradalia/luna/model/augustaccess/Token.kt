package com.bradalia.luna.model.augustaccess

import unnamed.rlf

/**
 * The annotation string stays "token" although the property is named value.
 */
data class Token(
    @field:rlf("token")
    val value: String
)
