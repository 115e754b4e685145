package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.BatteryStatus

// Emits whether the battery is both connected and charging.
class BatteryChargingFlow(private val upstream: Flow<BatteryStatus>) : Flow<Boolean> {
    /**
     * Each collect call gets its own BatteryChargingCollector, so no state is shared between
     * collections.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(BatteryChargingCollector(collector))
    }
}
