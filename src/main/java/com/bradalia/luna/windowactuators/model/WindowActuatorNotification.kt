/*
 * Carries one notification record decoded with Gson. Every field is a non-null String, and the
 * createdAt and updatedAt timestamps are kept as raw text rather than parsed.
 */
package com.bradalia.luna.windowactuators.model

import com.google.gson.annotations.SerializedName


data class WindowActuatorNotification(
    @SerializedName("_id")
    val id: String,
    @SerializedName("userID")
    val userID: String,
    @SerializedName("deviceID")
    val deviceID: String,
    @SerializedName("category")
    val category: String,
    @SerializedName("event")
    val event: String,
    @SerializedName("channel")
    val channel: String,
    @SerializedName("createdAt")
    val createdAt: String,
    @SerializedName("updatedAt")
    val updatedAt: String
)
