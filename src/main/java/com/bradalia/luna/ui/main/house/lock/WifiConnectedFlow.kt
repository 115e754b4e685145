/*
 * Turns a flow of connection-type sets into a Boolean flow that is true whenever the current set
 * includes WIFI.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.ConnectionType

class WifiConnectedFlow(
    private val flow: Flow<Set<ConnectionType>>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(WifiConnectedCollector(collector))
    }
}
