package com.tallevo.network.model

/** The "doorbell" object of a doorbell event: its recording's id, upload progress and whether the video can be played. */
data class EventDoorbell(
    val dvrID: String?,
    val videoUploadProgress: String?,
    val videoAvailable: Boolean?
)
