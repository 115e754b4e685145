package com.tallevo.network.model.lock

import unnamed.rlf

/**
 * Dates stay unparsed strings; level and voltage may be absent.
 */
data class BatteryInfoData(
        @rlf("level")
        val level: Double?,
        @rlf("warningState")
        val warningState: String?,
        @rlf("infoUpdatedDate")
        val infoUpdated: String?,
        @rlf("lastChangeDate")
        val lastChanged: String?,
        @rlf("lastChangeVoltage")
        val latestVoltage: Int?
)
