package com.bradalia.luna.model.doorbell

import unnamed.EagleTelemetryDto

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
