package com.bradalia.core.api.model.user

import unnamed.JsonName

/**
 * Representation of a request for creating a new user
 */
class CreateUserRequestBody(

    /**
     * The user's first name
     */
    @JsonName(name = "FirstName")
    val firstName: String,


    @JsonName(name = "LastName")
    val lastName: String,


    @JsonName(name = "password")
    val password: String,


    @JsonName(name = "language")
    val language: String,


    @JsonName(name = "country")
    val country: String
)
