package com.bradalia.luna.alarms.armDisarm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Collect events for the fragment's alarm scoped to the fragment view's lifecycle (STARTED).
 */
internal suspend fun collectAlarmHubEvents(fragment: AlarmArmDisarmFragment, viewModel: AlarmArmDisarmViewModel) {
    // Cancelled when the view falls below STARTED and rerun on each restart; returns once the view
    // is destroyed.
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.collectOtaEvents(alarmHub = fragment.alarm)
    }
}
