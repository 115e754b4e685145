package com.bradalia.core.api.model.user

import com.squareup.moshi.Json


/**
 * Representation of a request for creating a new user
 */
class CreateUserRequestBody(

    /**
     * The user's first name
     */
    @Json(name = "FirstName")
    val firstName: String,


    @Json(name = "LastName")
    val lastName: String,


    @Json(name = "password")
    val password: String,


    @Json(name = "language")
    val language: String,


    @Json(name = "country")
    val country: String
)
