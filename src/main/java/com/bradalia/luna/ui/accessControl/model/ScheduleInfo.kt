package com.bradalia.luna.ui.accessControl.model

import android.os.Parcelable
import biweekly.util.DayOfWeek
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

/**
 * Sealed, so a when over ScheduleInfo covers every case without an else branch; each subtype is
 * Parcelable so it can be carried inside the parcelized item classes.
 */
sealed class ScheduleInfo : Parcelable {
    @Parcelize
    data object Unknown : ScheduleInfo()

    @Parcelize
    data object Always : ScheduleInfo()

    /**
     * @param startDateTime The start date and time
     * @param endDateTime The end date and time
     */
    @Parcelize
    data class Temporary(val startDateTime: DateTime, val endDateTime: DateTime) : ScheduleInfo()

    /**
     * @param weekDays The days of the week this schedule is valid
     * @param startTime The start time
     * @param endTime The end time
     */
    @Parcelize
    data class Recurring(
        val weekDays: Set<DayOfWeek>,
        val startTime: DateTime?,
        val endTime: DateTime?
    ) : ScheduleInfo()

}
