/*
 * Presents a flow of indexed connectivity states as a flow of the values alone, handing each
 * emission to MappedResultCollector.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.LockConnectivityState

class MappedResultFlow(
    private val flow: Flow<IndexedValue<LockConnectivityState?>>,
) : Flow<LockConnectivityState?> {
    override suspend fun collect(collector: FlowCollector<LockConnectivityState?>) {
        flow.collect(MappedResultCollector(collector))
    }
}
