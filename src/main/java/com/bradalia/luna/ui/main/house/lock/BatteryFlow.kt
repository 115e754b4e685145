/*
 * Turns a LockUiState flow into a Boolean flow of isBatteryVisible() results by wrapping the
 * collector in BatteryMapCollector.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.LockUiState

class BatteryFlow(
  private val source: Flow<LockUiState>
) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>): Unit =
    source.collect(BatteryMapCollector(collector))
}
