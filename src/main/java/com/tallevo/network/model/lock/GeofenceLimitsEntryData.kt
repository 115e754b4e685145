/*
 * Holds geofence tuning values read by Gson: a debounce interval, a GPS accuracy multiplier,
 * minimum and maximum geofence sizes, and a required GPS accuracy. Every value is nullable.
 */
package com.tallevo.network.model.lock

import com.google.gson.annotations.SerializedName


data class GeofenceLimitsEntryData(
        @SerializedName("debounceInterval") val debounceInterval: Int?,
        @SerializedName("gpsAccuracyMultiplier") val gpsAccuracyMultiplier: Float?,
        @SerializedName("maximumGeofence") val maximumGeofence: Int?,
        @SerializedName("minimumGeofence") val minimumGeofence: Int?,
        @SerializedName("minGPSAccuracyRequired") val minimumGpsAccuracyRequired: Int?
)
