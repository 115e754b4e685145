package com.bradalia.luna.model

/**
 * Wrapper object for user's id
 */
data class UserId(
    val id: String
)
