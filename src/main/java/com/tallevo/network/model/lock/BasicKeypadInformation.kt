/*
 * Holds one keypad record that Gson reads from JSON. Each SerializedName gives the exact JSON key,
 * so the Kotlin property names can differ from the keys, as lockId and firmwareVersion do.
 */
package com.tallevo.network.model.lock

import com.google.gson.annotations.SerializedName


data class BasicKeypadInformation(
        @SerializedName("_id")
        val id: String,
        @SerializedName("serialNumber")
        val serialNumber: String,
        @SerializedName("lockID")
        val lockId: String,
        @SerializedName("currentFirmwareVersion")
        val firmwareVersion: String?,
        @SerializedName("batteryLevel")
        val interpretedBatteryLevel: String?,
        @SerializedName("batteryRaw")
        val rawBatteryLevel: Int?
)
