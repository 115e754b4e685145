package com.bradalia.core.api.model.user

import unnamed.JsonName

/**
 * Representation of a request for setting or updating the first and last name of an existing unverified user.
 */
data class SetUnverifiedUserNameRequestBody(

    @JsonName(name = "firstName")
    val firstName : String,

    @JsonName(name = "lastName")
    val lastName: String,

    @JsonName(name = "lockID")
    val lockId: String

)
