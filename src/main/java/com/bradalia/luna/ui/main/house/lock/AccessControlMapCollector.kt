/*
 * Forwards each LockUiState downstream as the BottomSheetState returned by its
 * accessControlState(), producing one output per input.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.FlowCollector
import unnamed.BottomSheetState
import unnamed.LockUiState

class AccessControlMapCollector(
  private val downstream: FlowCollector<BottomSheetState>
) : FlowCollector<LockUiState> {
  override suspend fun emit(value: LockUiState): Unit = downstream.emit(value.accessControlState())
}
