package com.bradalia.luna.model.credential

import unnamed.rlf

/**
 * userId is tied to the name "id" through rlf.
 */
data class CreateUnverifiedUsersResponse(
    @rlf("id")
    val userId: String,
    val firstName: String?,
    val lastName: String?,
    val slot: Int,
    val pin: String? = null,
)
