package com.bradalia.core.api.model.user

import org.joda.time.DateTime
import unnamed.JsonName

/**
 * Response to a create-user request; "UserID", "id" and "_id" are read as separate non-null
 * fields.
 */
data class CreateUserResponseBody(

    @JsonName(name = "FirstName")
    val firstName: String,

    @JsonName(name = "LastName")
    val lastName: String,

    @JsonName(name = "createdAt")
    val createdAt: DateTime,

    @JsonName(name = "updatedAt")
    val updatedAt: DateTime,

    @JsonName(name = "UserID")
    val userId: String,

    @JsonName(name = "id")
    val id: String,

    @JsonName(name = "_id")
    val _id: String,
)
