/*
 * Holds battery status read by Gson: a numeric level, a warning state, two dates kept as raw
 * strings and a voltage. latestVoltage is read from the lastChangeVoltage key.
 */
package com.tallevo.network.model.lock

import com.google.gson.annotations.SerializedName


data class BatteryInfoData(
        @SerializedName("level")
        val level: Double?,
        @SerializedName("warningState")
        val warningState: String?,
        @SerializedName("infoUpdatedDate")
        val infoUpdated: String?,
        @SerializedName("lastChangeDate")
        val lastChanged: String?,
        @SerializedName("lastChangeVoltage")
        val latestVoltage: Int?
)
