package com.tallevo.network.model.lock

import unnamed.rlf

/**
 * Only the ios entry is mapped, and it may be null.
 */
data class GeofenceLimitsData(
        @rlf("ios") val iosLimits: GeofenceLimitsEntryData?
)
