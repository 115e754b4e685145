package com.bradalia.luna.model.credential

/**
 * The slot the server allocated on a lock for a user's new credential; a negative slot means none
 * was allocated.
 */
data class CreateUserSlotResponse(
    val slot: Int,
    val pin: String? = null,
)
