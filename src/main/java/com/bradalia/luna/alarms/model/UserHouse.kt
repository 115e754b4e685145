package com.bradalia.luna.alarms.model

import java.time.ZonedDateTime

/**
 * A house of the user, as the alarm setup lists it: its id, its name and its picture.
 */
data class UserHouse(
    val houseId: String,
    val houseName: String,
    val image: HouseImage,
) {
    /**
     * The stored picture of the house: size, format, upload time and where to load it from.
     */
    data class HouseImage(
        val height: Int,
        val width: Int,
        val format: String,
        val createdAt: ZonedDateTime,
        val secureUrl: String,
        val url: String,
        val etag: String,
    )
}
