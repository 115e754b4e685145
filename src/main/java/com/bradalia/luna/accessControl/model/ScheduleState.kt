package com.bradalia.luna.accessControl.model

import java.time.DayOfWeek
import java.time.LocalDateTime
import java.time.LocalTime

/**
 * A schedule's status at a point in time, as Schedule.statusAt gives it.
 */
sealed class ScheduleState {

    data object Active : ScheduleState()

    /** A recurring schedule: next active on [day] from [start]. */
    data class Scheduled(val day: DayOfWeek, val start: LocalTime, val isFullDay: Boolean) : ScheduleState()

    /** A temporary schedule that has not begun yet. */
    data class Pending(val start: LocalDateTime, val isFullDay: Boolean) : ScheduleState()

    /** A temporary schedule that is over. */
    data class Ended(val end: LocalDateTime, val isFullDay: Boolean) : ScheduleState()
}
