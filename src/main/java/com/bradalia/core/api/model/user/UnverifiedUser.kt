/*
 * Models an unverified user read through Moshi: id and slot are non-null, while the names and pin
 * may be null.
 */
package com.bradalia.core.api.model.user

import com.squareup.moshi.Json


data class UnverifiedUser(
    @Json(name = "id")
    val userId: String,

    @Json(name = "firstName")
    val firstName: String?,

    @Json(name = "lastName")
    val lastName: String?,

    @Json(name = "slot")
    val slot: Int,

    @Json(name = "pin")
    val pin: String?
)
