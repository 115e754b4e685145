/*
 * Emits true only when a state has a battery alert and that alert is enabled. If there is no
 * alert, the enabled check is skipped.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.FlowCollector
import unnamed.LockUiState

class BatteryStateMapCollector(
  private val downstream: FlowCollector<Boolean>
) : FlowCollector<LockUiState> {
  override suspend fun emit(value: LockUiState): Unit = downstream.emit(value.hasBatteryAlert() && value.isBatteryAlertEnabled())
}
