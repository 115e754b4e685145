/*
 * Sealed set of scheduling date/time validation failures, each carrying the UI error to show;
 * callers can match exhaustively on the four cases and read uiError from any of them.
 */
package unnamed

import com.pelnetro.design.composables.listItem.SchedulingDateTimeError

sealed class DateTimeValidationState(open val uiError: SchedulingDateTimeError) {
    data class NoDaysSelected(override val uiError: SchedulingDateTimeError) : DateTimeValidationState(uiError)
    data class InvalidTimeRange(override val uiError: SchedulingDateTimeError) : DateTimeValidationState(uiError)
    data class InvalidDateRange(override val uiError: SchedulingDateTimeError) : DateTimeValidationState(uiError)
    data class PastEndTime(override val uiError: SchedulingDateTimeError) : DateTimeValidationState(uiError)
}
