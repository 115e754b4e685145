/*
 * Forwards each battery status downstream as its low-battery flag, one emission per upstream value
 * and none dropped.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.FlowCollector
import unnamed.BatteryStatus

class BatteryLevelCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<BatteryStatus> {
    override suspend fun emit(value: BatteryStatus) {
        downstream.emit(value.isLowBattery)
    }
}
