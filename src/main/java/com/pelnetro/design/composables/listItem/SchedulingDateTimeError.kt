package com.pelnetro.design.composables.listItem

/**
 * Which fields of a schedule being edited are wrong, so each date and time field can be marked
 * on its own. No flag set means the schedule as a whole is incomplete, as with no days chosen.
 */
data class SchedulingDateTimeError(
    val startDateError: Boolean = false,
    val startTimeError: Boolean = false,
    val endDateError: Boolean = false,
    val endTimeError: Boolean = false,
)
