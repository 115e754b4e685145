package com.tallevo.network.model.lock

import unnamed.rlf

/**
 * Every limit is optional; callers need their own fallback when one is null.
 */
data class GeofenceLimitsEntryData(
        @rlf("debounceInterval") val debounceInterval: Int?,
        @rlf("gpsAccuracyMultiplier") val gpsAccuracyMultiplier: Float?,
        @rlf("maximumGeofence") val maximumGeofence: Int?,
        @rlf("minimumGeofence") val minimumGeofence: Int?,
        @rlf("minGPSAccuracyRequired") val minimumGpsAccuracyRequired: Int?
)
