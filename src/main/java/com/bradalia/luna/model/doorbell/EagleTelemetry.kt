package com.bradalia.luna.model.doorbell

import unnamed.EagleTelemetryDto
import unnamed.rlf

/**
 * Telemetry of an Eagle camera doorbell, under the names its JSON uses.
 */
data class EagleTelemetry(
    @rlf("ip_addr")
    val ipAddress: String?,
    @rlf("BSSID")
    val bssId: String?,
    @rlf("SSID")
    val ssId: String?,
    @rlf("wifi_freq")
    val wifiFrequency: Int?,
    @rlf("dtim_period")
    val dtimPeriod: Int?,
    @rlf("beacon_interval")
    val beaconInterval: Int?,
    @rlf("signal_level")
    override val wifiSignal: Int?,
    @rlf("battery")
    val battery: Float?,
    @rlf("battery_temp")
    val batteryTemp: Int?,
    @rlf("battery_avg_cur")
    val batteryAvgCur: Int?,
    @rlf("battery_soc")
    override val batterySoc: Float?,
    @rlf("battery_soh")
    val batterySoh: Int?,
    @rlf("doorbell_low_battery")
    val doorbellLowBattery: Boolean?,
    @rlf("updated_at")
    val updatedAt: String?,
    @rlf("BSSIDManufacturer")
    val bssidManufacturer: String?,
) : ITelemetry {

    override fun asDto(): Any = toDto()
}

/**
 * Copies each field by name into the transfer object; a field added to EagleTelemetry is dropped
 * here until it is mapped too.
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
