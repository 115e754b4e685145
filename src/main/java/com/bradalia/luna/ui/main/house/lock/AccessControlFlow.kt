/*
 * Maps a LockUiState flow to a BottomSheetState flow. Each collection subscribes to the source
 * through AccessControlMapCollector, which converts every value.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.BottomSheetState
import unnamed.LockUiState

class AccessControlFlow(
  private val source: Flow<LockUiState>
) : Flow<BottomSheetState> {
  override suspend fun collect(collector: FlowCollector<BottomSheetState>): Unit =
    source.collect(AccessControlMapCollector(collector))
}
