/*
 * Forwards isBatteryVisible() of each LockUiState downstream, so every upstream value yields
 * exactly one Boolean.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.FlowCollector
import unnamed.LockUiState

class BatteryMapCollector(
  private val downstream: FlowCollector<Boolean>
) : FlowCollector<LockUiState> {
  override suspend fun emit(value: LockUiState): Unit = downstream.emit(value.isBatteryVisible())
}
