package com.bradalia.core.api.model.user

import unnamed.JsonName

/**
 * A token registered on a user's account, with its type and value.
 */
data class UserToken (
    @JsonName(name = "type")
    val type: String,

    @JsonName(name = "token")
    val value: String
)
