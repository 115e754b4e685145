package com.bradalia.luna.windowactuators.model

import unnamed.ApiFieldName

/**
 * event and the timestamps stay raw strings, so event values outside
 * WindowActuatorNotificationEvent are kept rather than rejected.
 */
data class WindowActuatorNotification(
    @ApiFieldName("_id")
    val id: String,
    @ApiFieldName("userID")
    val userID: String,
    @ApiFieldName("deviceID")
    val deviceID: String,
    @ApiFieldName("category")
    val category: String,
    @ApiFieldName("event")
    val event: String,
    @ApiFieldName("channel")
    val channel: String,
    @ApiFieldName("createdAt")
    val createdAt: String,
    @ApiFieldName("updatedAt")
    val updatedAt: String
)
