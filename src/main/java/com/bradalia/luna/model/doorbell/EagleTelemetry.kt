/*
 * Gson maps the Eagle doorbell's telemetry JSON onto this data class, using the SerializedName
 * keys rather than the Kotlin property names. Every property is nullable, so a key missing from
 * the JSON leaves its field null. The class implements ITelemetry by overriding wifiSignal and
 * batterySoc, and its asDto call hands out an EagleTelemetryDto built by the toDto extension
 * below.
 */
package com.bradalia.luna.model.doorbell

import com.google.gson.annotations.SerializedName
import unnamed.EagleTelemetryDto

/**
 * Telemetry of an Eagle camera doorbell, under the names its JSON uses.
 */
data class EagleTelemetry(
    @SerializedName("ip_addr")
    val ipAddress: String?,
    @SerializedName("BSSID")
    val bssId: String?,
    @SerializedName("SSID")
    val ssId: String?,
    @SerializedName("wifi_freq")
    val wifiFrequency: Int?,
    @SerializedName("dtim_period")
    val dtimPeriod: Int?,
    @SerializedName("beacon_interval")
    val beaconInterval: Int?,
    @SerializedName("signal_level")
    override val wifiSignal: Int?,
    @SerializedName("battery")
    val battery: Float?,
    @SerializedName("battery_temp")
    val batteryTemp: Int?,
    @SerializedName("battery_avg_cur")
    val batteryAvgCur: Int?,
    @SerializedName("battery_soc")
    override val batterySoc: Float?,
    @SerializedName("battery_soh")
    val batterySoh: Int?,
    @SerializedName("doorbell_low_battery")
    val doorbellLowBattery: Boolean?,
    @SerializedName("updated_at")
    val updatedAt: String?,
    @SerializedName("BSSIDManufacturer")
    val bssidManufacturer: String?,
) : ITelemetry {

    /**
     * The declared return type is Any, so a caller going through ITelemetry gets the DTO untyped
     * and must cast it to EagleTelemetryDto.
     */
    override fun asDto(): Any = toDto()
}

/**
 * Copies all fifteen properties one-to-one by named argument, with no conversion or defaulting. A
 * property added to EagleTelemetry is not carried over unless it is also added here.
 */
fun EagleTelemetry.toDto(): EagleTelemetryDto {
    return EagleTelemetryDto(
        ipAddress = this.ipAddress,
        bssId = this.bssId,
        ssId = this.ssId,
        wifiFrequency = this.wifiFrequency,
        dtimPeriod = this.dtimPeriod,
        beaconInterval = this.beaconInterval,
        wifiSignal = this.wifiSignal,
        battery = this.battery,
        batteryTemp = this.batteryTemp,
        batteryAvgCur = this.batteryAvgCur,
        batterySoc = this.batterySoc,
        batterySoh = this.batterySoh,
        doorbellLowBattery = this.doorbellLowBattery,
        updatedAt = this.updatedAt,
        bssidManufacturer = this.bssidManufacturer
    )
}
