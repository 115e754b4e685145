/*
 * Parcelable UI state for the three schedule options, each holding its own selection flag and edit
 * fields and converting itself to a Schedule through toSchedule. All-day mode keeps the entered
 * values but swaps their times for Schedule.startOfDay and Schedule.endOfDay during conversion, so
 * turning all-day off again brings back the custom times.
 */
package com.bradalia.luna.ui.accessControl.inviteUser

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.accessControl.model.Schedule
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import kotlinx.parcelize.Parcelize

sealed class UserScheduleViewState(
    open val isSelected: Boolean
) : Parcelable {
    abstract fun toSchedule(): Schedule

    /**
     * Only Always is selected by default, so a fresh set of the three states resolves to Always.
     */
    @Parcelize
    data class Always(
        override val isSelected: Boolean = true
    ) : UserScheduleViewState(
        isSelected = isSelected
    ) {
        override fun toSchedule(): Schedule = Schedule.Always
    }

    /**
     * Defaults are computed for each instance: start is now at Schedule.startOfDay, and end is the
     * start's date at Schedule.endOfDay, because with(LocalTime) replaces only the time part.
     */
    @Parcelize
    data class Temporary(
        override val isSelected: Boolean = false,
        val isAllDay: Boolean = true,
        val startDateTime: LocalDateTime = LocalDateTime.now()
            .with(Schedule.startOfDay),
        val endDateTime: LocalDateTime = startDateTime
            .with(Schedule.endOfDay)
    ) : UserScheduleViewState(
        isSelected = isSelected
    ) {
        override fun toSchedule(): Schedule = Schedule.Temporary(
            start = if (isAllDay) startDateTime.with(Schedule.startOfDay) else startDateTime,
            end = if (isAllDay) endDateTime.with(Schedule.endOfDay) else endDateTime
        )
    }

    /**
     * The default days hold only the current weekday, taken at construction; for example, a
     * Recurring built on a Monday starts with MONDAY selected.
     */
    @Parcelize
    data class Recurring(
        override val isSelected: Boolean = false,
        val isAllDay: Boolean = true,
        val selectedDays: Set<DayOfWeek> = setOf(LocalDate.now().dayOfWeek),
        val startTime: LocalTime = Schedule.startOfDay,
        val endTime: LocalTime = Schedule.endOfDay
    ) : UserScheduleViewState(
        isSelected = isSelected
    ) {
        override fun toSchedule(): Schedule = Schedule.Recurring(
            days = selectedDays,
            start = if (isAllDay) Schedule.startOfDay else startTime,
            end = if (isAllDay) Schedule.endOfDay else endTime
        )
    }
}
