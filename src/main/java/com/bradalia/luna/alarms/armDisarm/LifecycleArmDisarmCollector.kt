package com.bradalia.luna.alarms.armDisarm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Run the fragment's arming event handling scoped to the fragment view's lifecycle (STARTED).
 */
private suspend fun collectArmDisarmFlow(fragment: AlarmArmDisarmFragment, viewModel: AlarmArmDisarmViewModel) {
    // On every return to STARTED the handling starts over from scratch rather than resuming where
    // it stopped.
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        fragment.handlePubnubArmingEvent(viewModel)
    }
}
