/*
 * Lets a Boolean collector accept whole UI states by passing on only each state's review-prompt
 * flag, once per incoming state.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.FlowCollector
import unnamed.LockUiState

class BatteryBooleanCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<LockUiState> {
    override suspend fun emit(value: LockUiState) {
        collector.emit(value.isReviewPromptEnabled)
    }
}
