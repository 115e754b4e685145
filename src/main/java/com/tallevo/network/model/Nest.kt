package com.tallevo.network.model

/**
 * The "nest" object of a camera event, in StoryOrEventTypeAdapter's constructor order: the camera's
 * name, its activity zones (the event's tags), animated and still pictures, start and end times
 * (ISO strings) and the link that opens the event in the Nest app.
 */
data class Nest(
    val deviceName: String?,
    val tags: List<String>,
    val animatedImageUrl: String?,
    val imageUrl: String?,
    val startTime: String?,
    val endTime: String?,
    val appUrl: String?
)
