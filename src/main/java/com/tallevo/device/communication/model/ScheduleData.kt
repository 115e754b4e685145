/*
 * Models a lock schedule as one of two variants: set weekdays with a daily start and end time, or
 * a single span between two date-times. Each variant reports its own ScheduleKind.
 */
package com.tallevo.device.communication.model

import java.time.DayOfWeek
import java.time.LocalDateTime
import java.time.LocalTime

import unnamed.ScheduleKind

sealed class ScheduleData {
    abstract val kind: ScheduleKind

    /**
     * Start and end are times of day only, and nothing checks that start comes before end.
     */
    data class WeekDay(
        val days: Set<DayOfWeek>,
        val start: LocalTime,
        val end: LocalTime,
    ) : ScheduleData() {
        override val kind: ScheduleKind
            get() = ScheduleKind.WeekDay

        override fun toString(): String {
            return "ScheduleData($start-$end,days=$days)"
        }
    }

    data class YearDay(
        val start: LocalDateTime,
        val end: LocalDateTime,
    ) : ScheduleData() {
        override val kind: ScheduleKind
            get() = ScheduleKind.YearDay

        override fun toString(): String {
            return "ScheduleData($start—$end)"
        }
    }
}
