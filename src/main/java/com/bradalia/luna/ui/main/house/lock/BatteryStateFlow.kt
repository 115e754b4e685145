/*
 * Applies BatteryStateMapCollector to every upstream Boolean, and each collect call starts its own
 * collection of the upstream flow.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each upstream value through BatteryStateMapCollector.
class BatteryStateFlow(private val upstream: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(BatteryStateMapCollector(collector))
    }
}
