/*
 * Emits only each value's isConnected flag downstream; any value that is not a ConnectivityStatus
 * makes the cast throw ClassCastException.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.FlowCollector

internal class ConnectivityStatusMapCollector<T : Any>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {
    override suspend fun emit(value: T) = collector.emit((value as ConnectivityStatus).isConnected)
}
