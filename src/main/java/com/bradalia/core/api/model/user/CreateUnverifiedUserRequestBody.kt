package com.bradalia.core.api.model.user

import com.squareup.moshi.Json


/**
 * Representation of a request for creating a new unverified user.
 */
data class CreateUnverifiedUserRequestBody(

    @Json(name = "firstName")
    val firstName : String?,

    @Json(name = "lastName")
    val lastName : String?,

    @Json(name = "phone")
    val phone : String?,

    @Json(name = "lockID")
    val lockId: String,

    @Json(name = "id")
    val userId : String?
)
