/*
 * Validates access schedules, returning Failure with the first problem found as a
 * DateTimeValidationState, or Success(Unit). Temporary schedules are checked against the current
 * time and then by start and end order; recurring ones need at least one day and an end after the
 * start. Other schedule kinds always pass. Start and end are truncated to minutes so seconds never
 * decide the result.
 */
package unnamed

import com.bradalia.luna.accessControl.model.Schedule
import com.pelnetro.design.composables.listItem.SchedulingDateTimeError
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

object ScheduleValidator {

    /**
     * The now parameter fixes the reference time and defaults to the system clock.
     */
    fun validate(schedule: Schedule, now: LocalDateTime = LocalDateTime.now()): Result<Unit, DateTimeValidationState> {
        val errorState = when (schedule) {
            is Schedule.Temporary -> validateTemporary(schedule, now)
            is Schedule.Recurring -> validateRecurring(schedule)
            else -> null
        }
        if (errorState != null) {
            return Failure(errorState)
        }
        return Success(Unit)
    }

    fun validateTemporary(schedule: Schedule.Temporary, now: LocalDateTime): DateTimeValidationState? {
        val start = schedule.start.truncatedTo(ChronoUnit.MINUTES)
        val end = schedule.end.truncatedTo(ChronoUnit.MINUTES)

        // A past end wins over every other check; now keeps its seconds, so an end of 10:00 is
        // already past at 10:00:30, and the date is flagged only when the end falls on an earlier
        // day.
        if (end.isBefore(now)) {
            return DateTimeValidationState.PastEndTime(
                SchedulingDateTimeError(
                    endDateError = end.toLocalDate().isBefore(now.toLocalDate()),
                    endTimeError = true,
                )
            )
        } else if (end.isAfter(start)) {
            return null
        } else if (end.truncatedTo(ChronoUnit.DAYS) == start.truncatedTo(ChronoUnit.DAYS)) {
            return DateTimeValidationState.InvalidTimeRange(
                SchedulingDateTimeError(
                    endTimeError = true,
                )
            )
        } else {
            return DateTimeValidationState.InvalidDateRange(
                SchedulingDateTimeError(
                    endDateError = true,
                    endTimeError = true,
                )
            )
        }
    }

    fun validateRecurring(
        schedule: Schedule.Recurring,
    ): DateTimeValidationState? {
        // An empty day set is reported before the times are looked at, with a default
        // SchedulingDateTimeError.
        if (schedule.days.isEmpty()) {
            return DateTimeValidationState.NoDaysSelected(
                SchedulingDateTimeError()
            )
        }

        val start = schedule.start.truncatedTo(ChronoUnit.MINUTES)
        val end = schedule.end.truncatedTo(ChronoUnit.MINUTES)

        // Equal times, such as 09:00 to 09:00, fall to the invalid-range branch.
        if (end.isAfter(start)) {
            return null
        } else {
            return DateTimeValidationState.InvalidTimeRange(
                SchedulingDateTimeError(
                    endTimeError = true,
                )
            )
        }
    }
}
