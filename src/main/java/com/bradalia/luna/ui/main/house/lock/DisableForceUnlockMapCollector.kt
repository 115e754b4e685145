/*
 * Forwards each LockUiState's disableForceUnlockDialog flag downstream unchanged and serves as the
 * mapper behind DisableForceUnlockFlow.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.FlowCollector
import unnamed.LockUiState

class DisableForceUnlockMapCollector(
  private val downstream: FlowCollector<Boolean>
) : FlowCollector<LockUiState> {
  override suspend fun emit(value: LockUiState): Unit = downstream.emit(value.disableForceUnlockDialog)
}
