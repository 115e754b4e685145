/*
 * Maps each set of connection types to whether it contains WIFI, so an empty set emits false.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.FlowCollector
import unnamed.ConnectionType

class WifiConnectedCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Set<ConnectionType>> {
    override suspend fun emit(value: Set<ConnectionType>) {
        collector.emit(value.contains(ConnectionType.WIFI))
    }
}
