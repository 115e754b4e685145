/*
 * Holds the user fields Moshi maps from a create-user response, including its creation and update
 * times.
 */
package com.bradalia.core.api.model.user

import com.squareup.moshi.Json
import org.joda.time.DateTime

/**
 * Three separate JSON keys, UserID, id and _id, each fill their own property.
 */
data class CreateUserResponseBody(

    @Json(name = "FirstName")
    val firstName: String,

    @Json(name = "LastName")
    val lastName: String,

    @Json(name = "createdAt")
    val createdAt: DateTime,

    @Json(name = "updatedAt")
    val updatedAt: DateTime,

    @Json(name = "UserID")
    val userId: String,

    @Json(name = "id")
    val id: String,

    @Json(name = "_id")
    val _id: String,
)
