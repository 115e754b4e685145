package com.bradalia.core.api.model.user

import unnamed.JsonName

/**
 * Representation of a request for creating a new unverified user.
 */
data class CreateUnverifiedUserRequestBody(

    @JsonName(name = "firstName")
    val firstName : String?,

    @JsonName(name = "lastName")
    val lastName : String?,

    @JsonName(name = "phone")
    val phone : String?,

    @JsonName(name = "lockID")
    val lockId: String,

    @JsonName(name = "id")
    val userId : String?
)
