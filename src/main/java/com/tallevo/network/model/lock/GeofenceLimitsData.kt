/*
 * Wraps only the geofence limits stored under the JSON key "ios".
 */
package com.tallevo.network.model.lock

import com.google.gson.annotations.SerializedName


data class GeofenceLimitsData(
        @SerializedName("ios") val iosLimits: GeofenceLimitsEntryData?
)
