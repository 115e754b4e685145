/*
 * Emits isAppUpdateVisible() of each incoming LockUiState to the downstream collector, keeping the
 * order and count of values.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.FlowCollector
import unnamed.LockUiState

class AppUpdateMapCollector(
  private val downstream: FlowCollector<Boolean>
) : FlowCollector<LockUiState> {
  override suspend fun emit(value: LockUiState): Unit = downstream.emit(value.isAppUpdateVisible())
}
