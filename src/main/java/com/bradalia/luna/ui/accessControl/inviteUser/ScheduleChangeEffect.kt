/*
 * Suspend function object that reads the schedule state when invoked, not when built, and hands
 * that current schedule to onChange.
 */
package com.bradalia.luna.ui.accessControl.inviteUser

import androidx.compose.runtime.State
import com.bradalia.luna.accessControl.model.Schedule

private class ScheduleChangeEffect(
    private val onChange: (Schedule) -> Unit,
    private val scheduleState: State<Schedule>
) : suspend () -> Unit {

    override suspend fun invoke() {
        val value = scheduleState.value
        onChange(value)
    }
}
