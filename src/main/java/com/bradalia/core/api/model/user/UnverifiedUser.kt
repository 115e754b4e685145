package com.bradalia.core.api.model.user

import unnamed.JsonName

/**
 * Unverified user; names and PIN are nullable, ID and slot required.
 */
data class UnverifiedUser(
    @JsonName(name = "id")
    val userId: String,

    @JsonName(name = "firstName")
    val firstName: String?,

    @JsonName(name = "lastName")
    val lastName: String?,

    @JsonName(name = "slot")
    val slot: Int,

    @JsonName(name = "pin")
    val pin: String?
)
