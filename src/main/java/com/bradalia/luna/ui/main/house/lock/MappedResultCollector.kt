/*
 * Drops the index from each indexed connectivity state and passes the bare value, nulls included,
 * to the wrapped collector.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.FlowCollector
import unnamed.LockConnectivityState

class MappedResultCollector(
    private val collector: FlowCollector<LockConnectivityState?>,
) : FlowCollector<IndexedValue<LockConnectivityState?>> {
    override suspend fun emit(value: IndexedValue<LockConnectivityState?>) {
        collector.emit(value.value)
    }
}
