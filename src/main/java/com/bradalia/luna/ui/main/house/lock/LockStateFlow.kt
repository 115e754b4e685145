/*
 * Presents a UI-state flow as a flow of locks; each collection starts a new collection of the
 * source through LockStateCollector.
 */
package com.bradalia.luna.ui.main.house.lock

import com.bradalia.luna.model.Lock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.LockUiState

class LockStateFlow(
    private val flow: Flow<LockUiState>,
) : Flow<Lock> {
    override suspend fun collect(collector: FlowCollector<Lock>) {
        flow.collect(LockStateCollector(collector))
    }
}
