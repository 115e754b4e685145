/*
 * Refreshes the alarm in the data store, then has the arm/disarm view model load the alarm, its
 * state and its areas by id, and only after that starts three collectors on the same view model.
 */
package com.bradalia.luna.alarms.armDisarm

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal class AlarmLoader(private val fragment: AlarmArmDisarmFragment) {
    suspend fun run() {
        fragment.dataStoreViewModel.refreshAlarm(fragment.alarm.id)
        val context = fragment.alarmArmDisarmViewModel
        context.loadAlarm(fragment.alarm.id)
        context.loadAlarmState(fragment.alarm.id)
        context.loadAlarmAreas(fragment.alarm.id)
        // Collectors run in the view lifecycle scope of the fragment
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleAlarmCollector(fragment, context)
        }
        // Each collector gets its own coroutine, so one that never completes does not hold back
        // the others.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            lifecycleArmDisarmCollector(fragment, context)
        }
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleStateCollector(fragment, context)
        }
    }
}
