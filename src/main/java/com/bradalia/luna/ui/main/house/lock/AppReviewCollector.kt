/*
 * Turns each received Boolean into the view model's review-prompt flag, and reads connectivity
 * again on every emission instead of keeping it.
 */
package com.bradalia.luna.ui.main.house.lock

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import unnamed.ConnectivityState

class AppReviewCollector(
    private val model: LockViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        updateReviewPrompt(value)
    }

    private suspend fun updateReviewPrompt(enabled: Boolean) {
        val connectivity = model.networkStateProvider.connectivityState()
        val online = connectivity == ConnectivityState.ONLINE
        // Example: true while offline stores false; update runs the copy again if another writer
        // changes the state at the same time.
        model._uiState.update { it.copy(isReviewPromptEnabled = enabled && online) }
    }
}
