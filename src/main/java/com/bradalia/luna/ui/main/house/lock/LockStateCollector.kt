/*
 * Lets a Lock collector receive UI states by passing on each state's lock in the order the states
 * arrive.
 */
package com.bradalia.luna.ui.main.house.lock

import com.bradalia.luna.model.Lock
import kotlinx.coroutines.flow.FlowCollector
import unnamed.LockUiState

class LockStateCollector(
    private val collector: FlowCollector<Lock>,
) : FlowCollector<LockUiState> {
    override suspend fun emit(value: LockUiState) {
        collector.emit(value.lock)
    }
}
