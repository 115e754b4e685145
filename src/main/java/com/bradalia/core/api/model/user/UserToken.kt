package com.bradalia.core.api.model.user

import com.squareup.moshi.Json


/**
 * A token registered on a user's account, with its type and value.
 */
data class UserToken (
    @Json(name = "type")
    val type: String,

    @Json(name = "token")
    val value: String
)
