package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.LockUiState

/**
 * Emits whether the force unlock dialog is disabled for each lock state
 */
class DisableForceUnlockFlow(
  private val source: Flow<LockUiState>
) : Flow<Boolean> {
  /**
   * This is a cold flow: each collect subscribes to source again and emits one Boolean per state.
   */
  override suspend fun collect(collector: FlowCollector<Boolean>): Unit =
    source.collect(DisableForceUnlockMapCollector(collector))
}
