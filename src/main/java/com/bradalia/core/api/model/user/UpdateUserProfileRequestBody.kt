package com.bradalia.core.api.model.user

import com.squareup.moshi.Json


/**
 * Representation of a mutation record that will be sent via an API request to update the values of one or
 * more properties on a user record.
 */
data class UpdateUserProfileRequestBody(

    /**
     * The user's first name
     */
    @Json(name = "FirstName")
    val firstName: String?,

    /**
     * The user's last name
     */
    @Json(name = "LastName")
    val lastName: String?,

    /**
     * The user's new password
     */
    @Json(name = "password")
    val password: String?

)
