package com.tallevo.network.model

/**
 * The "nest" object of a camera event: its title and subtitle, start and end times (ISO strings),
 * still and animated pictures and tags.
 */
data class Nest(
    val title: String?,
    val subtitle: String?,
    val startTime: String?,
    val endTime: String?,
    val imageUrl: String?,
    val animatedImageUrl: String?,
    val tags: List<String>?
)
