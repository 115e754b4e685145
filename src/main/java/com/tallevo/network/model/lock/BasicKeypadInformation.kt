package com.tallevo.network.model.lock

import unnamed.rlf

/**
 * Battery state arrives both as an interpreted string and a raw integer; either may be null.
 */
data class BasicKeypadInformation(
        @rlf("_id")
        val id: String,
        @rlf("serialNumber")
        val serialNumber: String,
        @rlf("lockID")
        val lockId: String,
        @rlf("currentFirmwareVersion")
        val firmwareVersion: String?,
        @rlf("batteryLevel")
        val interpretedBatteryLevel: String?,
        @rlf("batteryRaw")
        val rawBatteryLevel: Int?
)
