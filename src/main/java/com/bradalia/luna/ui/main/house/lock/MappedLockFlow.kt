/*
 * Wraps a data-holder flow so collectors receive mapped connectivity states; the mapping runs
 * lazily, once per collection, through MappedLockCollector.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.LockConnectivityState

class MappedLockFlow(
    private val flow: Flow<LockViewModel.ConnectivityDataHolder>,
) : Flow<LockConnectivityState?> {
    override suspend fun collect(collector: FlowCollector<LockConnectivityState?>) {
        flow.collect(MappedLockCollector(collector))
    }
}
