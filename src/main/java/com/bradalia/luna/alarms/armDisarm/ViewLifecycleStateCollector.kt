package com.bradalia.luna.alarms.armDisarm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.flow.collectLatest

/**
 * Collect OTA state changes scoped to the fragment view's lifecycle (STARTED).
 */
private suspend fun collectOtaState(fragment: AlarmArmDisarmFragment, viewModel: AlarmArmDisarmViewModel) {
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // collectLatest cancels an unfinished handler when a newer result arrives, so only the
        // latest state is acted on.
        viewModel.otaStateFlow.collectLatest { result ->
            if (result is OperationResult.Success) {
                // A missing status gives null, which matches neither terminal value below, so
                // nothing happens.
                val status = result.value.H("status")?.v()
                if (status == "UPDATE_PROCESS_COMPLETED" || status == "UPDATE_ABORTED_BY_HUB") {
                    // Update completed or aborted by the hub
                    viewModel.handleOtaFinished(fragment.alarm.getID())
                }
            }
        }
    }
}
