package com.tallevo.network.model

/** The "user" object of an activity event: who did it, and their picture. */
data class EventUser(
    val userID: String?,
    val firstName: String?,
    val lastName: String?,
    val thumbnail: String?
)
