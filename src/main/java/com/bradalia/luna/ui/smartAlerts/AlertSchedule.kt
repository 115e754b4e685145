/*
 * Builds the days and time window a smart alert applies to, either from an existing alert's
 * schedule or from a fixed weekday default. The companion factory is the entry point, and its time
 * zone is used only when the default has to be built.
 */
package com.bradalia.luna.ui.smartAlerts

import biweekly.util.DayOfWeek
import com.bradalia.luna.model.schedule.SmartAlert
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime

data class AlertSchedule(
    val recurrenceDays: Set<DayOfWeek>,
    val startDateTime: DateTime,
    val endDateTime: DateTime,
) {
    /**
     * Replaces the generated data-class text with a fixed label followed by the three fields.
     */
    override fun toString(): String =
        "TimeScheduleTimeRangeModel(recurrenceDays=$recurrenceDays, startDateTime=$startDateTime, endDateTime=$endDateTime)"

    companion object {
        fun fromSmartAlert(
            initialSmartAlert: SmartAlert?,
            dateTimeZone: DateTimeZone
        ): AlertSchedule {
            // A null alert and an alert without a schedule both take the default branch; when this
            // is true, the safe call has already proved the alert non-null, so its fields are read
            // directly.
            return if (initialSmartAlert?.hasSchedule() == true) {
                val recurrenceDays = initialSmartAlert.recurrenceDays
                val startTime = initialSmartAlert.startTime
                val endTime = initialSmartAlert.endTime
                AlertSchedule(recurrenceDays, startTime, endTime)
            } else {
                // Without a schedule, default to weekdays from 8:00 to 18:00
                val startTime = DateTime(dateTimeZone)
                    .withTime(LocalTime(8, 0, 0))
                val endTime = DateTime(dateTimeZone)
                    .withTime(LocalTime(18, 0, 0))
                val recurrenceDays = setOf(
                    DayOfWeek.MONDAY,
                    DayOfWeek.TUESDAY,
                    DayOfWeek.WEDNESDAY,
                    DayOfWeek.THURSDAY,
                    DayOfWeek.FRIDAY
                )
                AlertSchedule(recurrenceDays, startTime, endTime)
            }
        }
    }
}
