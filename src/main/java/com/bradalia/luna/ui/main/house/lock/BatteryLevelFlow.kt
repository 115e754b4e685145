/*
 * Nothing runs until collect is called, and each call collects the upstream battery flow again
 * through a new BatteryLevelCollector.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.BatteryStatus

// Emits whether the battery is low.
class BatteryLevelFlow(private val upstream: Flow<BatteryStatus>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(BatteryLevelCollector(collector))
    }
}
