/*
 * Converts connectivity data holders into connectivity states for a downstream collector, with
 * exactly one emission per holder.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.FlowCollector
import unnamed.LockConnectivityState
import unnamed.toConnectionModel

class MappedLockCollector(
    private val collector: FlowCollector<LockConnectivityState?>,
) : FlowCollector<LockViewModel.ConnectivityDataHolder> {
    override suspend fun emit(value: LockViewModel.ConnectivityDataHolder) {
        val mode = value.mode
        // A null mode emits null instead of being skipped, so every holder still produces one
        // emission.
        val result = if (mode != null) {
            mode.toConnectionModel(value.status, value.connectedRemotely)
        } else {
            null
        }
        collector.emit(result)
    }
}
