package com.tallevo.ble.connection

/**
 * The offsets of a lock's time zone as the server computes them for the lock's time zone id: the
 * offset now and the offsets after the next two transitions, with the transition times. Field
 * names are the server's JSON names (as in AugustAPIClient.TimezoneOffsets).
 */
data class TimeZoneOffsets(
    val timeZoneOffsetInitial: Int,
    val timeZoneOffsetTransition1: Int,
    val timeZoneOffsetTransition2: Int,
    val transitionTime1: Long,
    val transitionTime2: Long
)
