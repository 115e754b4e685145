package com.bradalia.core.api.model.user

import com.squareup.moshi.Json


/**
 * Representation of a request for setting or updating the first and last name of an existing unverified user.
 */
data class SetUnverifiedUserNameRequestBody(

    @Json(name = "firstName")
    val firstName : String,

    @Json(name = "lastName")
    val lastName: String,

    @Json(name = "lockID")
    val lockId: String

)
