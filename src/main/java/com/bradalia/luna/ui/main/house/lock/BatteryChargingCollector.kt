/*
 * Turns each battery status into one flag, true only when it reports both connected and charging,
 * and forwards it downstream.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.FlowCollector
import unnamed.BatteryStatus

class BatteryChargingCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<BatteryStatus> {
    override suspend fun emit(value: BatteryStatus) {
        downstream.emit(value.isConnected && value.isCharging)
    }
}
