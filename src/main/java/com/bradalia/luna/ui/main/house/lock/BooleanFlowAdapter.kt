/*
 * Wraps a Boolean flow so that every collection passes the downstream collector through a
 * BatteryBooleanCollector.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BooleanFlowAdapter(
    private val upstream: Flow<Boolean>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each call to collect starts its own upstream collection with a new wrapper around that
        // call's collector.
        upstream.collect(BatteryBooleanCollector(collector))
    }
}
