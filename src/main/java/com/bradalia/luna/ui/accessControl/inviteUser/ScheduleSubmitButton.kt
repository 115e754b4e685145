/*
 * Composable submit button that turns whichever schedule option is selected into a Schedule and
 * passes it to onSchedule. The three option states are read inside the click handler, so the
 * Schedule comes from their values at click time. The enabled flag comes from the caller when
 * given; otherwise it is derived from the date error and the selected days.
 */
package com.bradalia.luna.ui.accessControl.inviteUser

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.bradalia.luna.accessControl.model.Schedule
import com.pelnetro.design.composables.listItem.SchedulingDateTimeError
import java.time.DayOfWeek
import unnamed.primaryButton

internal class ScheduleSubmitButton(
    private val enabled: Boolean?,
    private val dateTimeError: SchedulingDateTimeError?,
    private val selectedDays: Set<DayOfWeek>,
    private val title: String,
    private val alwaysState: MutableState<UserScheduleViewState.Always>,
    private val temporaryState: MutableState<UserScheduleViewState.Temporary>,
    private val recurringState: MutableState<UserScheduleViewState.Recurring>,
    private val onSchedule: (Schedule) -> Unit
) {
    @Composable
    fun Content() {
        // For example, with enabled null, no date error, Recurring selected and selectedDays
        // empty, the button is disabled; a non-null enabled skips this check entirely.
        primaryButton(
            text = title,
            // Without an explicit value, require a valid date range and at least one day for a recurring schedule
            enabled = enabled ?: (dateTimeError == null && (!recurringState.value.isSelected || selectedDays.isNotEmpty()))
        ) {
            resolveSchedule(onSchedule, alwaysState, temporaryState, recurringState)
        }
    }

    companion object {
        /**
         * Checks options in a fixed order, Always, Temporary, Recurring, and the first selected
         * one wins, so overlapping flags never fail. If none is selected the result is
         * Schedule.Unknown. Example: Always unselected and Temporary selected yields Temporary's
         * schedule even if Recurring is also selected.
         */
        private fun resolveSchedule(
            onSchedule: (Schedule) -> Unit,
            alwaysState: MutableState<UserScheduleViewState.Always>,
            temporaryState: MutableState<UserScheduleViewState.Temporary>,
            recurringState: MutableState<UserScheduleViewState.Recurring>
        ) = onSchedule(
            when {
                alwaysState.value.isSelected -> alwaysState.value.toSchedule()
                temporaryState.value.isSelected -> temporaryState.value.toSchedule()
                recurringState.value.isSelected -> recurringState.value.toSchedule()
                else -> Schedule.Unknown
            }
        )
    }
}
