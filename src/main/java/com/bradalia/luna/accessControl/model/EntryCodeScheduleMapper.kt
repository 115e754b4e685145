/*
 * Converts entry-code schedules between several forms: the stored EntryCodeSchedule, the Schedule
 * model, lock-side ScheduleData, ScheduleDto policies, Rule objects, iCalendar text and
 * access-time strings. toSchedule builds a Schedule from the stored form, and most other
 * conversions switch on its Always, Recurring, Temporary and Unknown cases. Always becomes a null
 * rule or null schedule data, and Unknown is rejected by the policy, rule and schedule-data
 * conversions. Recurring schedules keep only times of day and are set on today's date in the
 * lock's zone when a full date-time is needed. Joda and java.time values are copied field by
 * field, which drops milliseconds.
 */
package com.bradalia.luna.accessControl.model

import biweekly.ICalVersion
import biweekly.ICalendar
import biweekly.component.VEvent
import biweekly.io.TimezoneAssignment
import biweekly.io.text.ICalWriter
import biweekly.property.DateEnd
import biweekly.property.DateStart
import biweekly.property.RecurrenceRule
import biweekly.util.Frequency
import biweekly.util.Recurrence

import com.bradalia.luna.model.LockUser
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.bradalia.luna.model.schedule.Rule
import com.tallevo.device.communication.model.LockUserType
import com.tallevo.device.communication.model.ScheduleData

import java.io.StringWriter
import java.time.ZoneId

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

import unnamed.ScheduleDto
import unnamed.toBiweeklyDayOfWeeks
import unnamed.toInstantInZone
import unnamed.toJavaDayOfWeeks

/**
 * Converts an [EntryCodeSchedule] to a [Schedule]. A missing or unknown type becomes [Schedule.Unknown].
 */
fun EntryCodeSchedule.toSchedule(): Schedule = when (this.type) {
    // Only the time of day of startTime and endTime is kept, so their date parts have no effect on
    // a recurring schedule.
    EntryCodeSchedule.ScheduleType.RECURRING -> Schedule.Recurring(
        days = this.recurrenceDays.toJavaDayOfWeeks(),
        start = this.startTime.toJavaLocalTime(),
        end = this.endTime.toJavaLocalTime()
    )
    EntryCodeSchedule.ScheduleType.TEMPORARY -> Schedule.Temporary(
        start = this.startDateTime.toJavaLocalDateTime(),
        end = this.endDateTime.toJavaLocalDateTime()
    )
    EntryCodeSchedule.ScheduleType.ALWAYS -> Schedule.Always
    EntryCodeSchedule.ScheduleType.UNKNOWN, null -> Schedule.Unknown
}

/**
 * Whether this week-day schedule data has the same start, end and days as [schedule].
 */
fun ScheduleData.WeekDay.matchesWeekDay(schedule: Schedule.Recurring): Boolean = (
    this.start == schedule.start &&
        this.end == schedule.end &&
        this.days == schedule.days
    )

/**
 * Only start and end are compared, because a year-day entry has no days field.
 */
fun ScheduleData.YearDay.matchesYearDay(schedule: Schedule.Temporary): Boolean = (
    this.start == schedule.start &&
        this.end == schedule.end
    )

/**
 * Unknown, and any other case reached through else, is never active.
 */
fun Schedule.isScheduleActive() = when (this) {
    is Schedule.Always -> true
    is Schedule.Recurring -> this.isWellFormed()
    is Schedule.Temporary -> this.isValid()
    else -> false
}

// Determines whether a [Schedule] has already been input into a [LockUser].
fun LockUser.matchesLockUserSchedule(schedule: Schedule): Boolean {
    // Entries of both kinds are counted together, so a Recurring or Temporary schedule matches
    // only when the user holds exactly one entry in total; for example, one week-day entry plus
    // one year-day entry gives 2 and no match.
    val scheduleData = this.weekDaySchedules.size + this.yearDaySchedules.size

    return when (schedule) {
        // Always has no entry of its own, so it matches only a user with zero entries whose type
        // is Unrestricted or RemoteOnly.
        Schedule.Always -> {
            // Rely on LockUserType to determine if a schedule exists.
            scheduleData == 0 && (this.type == LockUserType.Unrestricted || this.type == LockUserType.RemoteOnly)
        }
        is Schedule.Recurring -> scheduleData == 1 && this.weekDaySchedules[0]?.matchesWeekDay(schedule) ?: false
        is Schedule.Temporary -> scheduleData == 1 && this.yearDaySchedules[0]?.matchesYearDay(schedule) ?: false
        Schedule.Unknown -> false
    }
}

/**
 * Both local date-times are read as wall-clock times in timeZone before the string is built.
 */
fun Schedule.Temporary.toAccessTimeString(timeZone: DateTimeZone): String =
    EntryCodeSchedule.EntryCodeScheduleTypeAdapter.createAccessTimeString(
        this.start.toDateTime(timeZone),
        this.end.toDateTime(timeZone)
    )

/**
 * Recurring times become seconds since midnight, for example 09:30 gives 34200, while Temporary
 * bounds become instants in timeZone.
 */
fun Schedule.toSchedulePolicy(timeZone: ZoneId): ScheduleDto = when (this) {
    Schedule.Always -> ScheduleDto.Always
    is Schedule.Recurring -> ScheduleDto.Recurring(
        days = this.days,
        startsAt = this.start.toSecondOfDay(),
        endsAt = this.end.toSecondOfDay()
    )
    is Schedule.Temporary -> ScheduleDto.Temporary(
        startsAt = this.start.toInstantInZone(timeZone),
        endsAt = this.end.toInstantInZone(timeZone)
    )
    Schedule.Unknown -> throw IllegalArgumentException("Unknown schedule: $this")
}

fun ZoneId.toDateTimeZone(): DateTimeZone = DateTimeZone.forID(this.id)

/**
 * Fields are read in the DateTime's own zone, and milliseconds are dropped.
 */
fun DateTime.toJavaLocalDateTime(): java.time.LocalDateTime =
    java.time.LocalDateTime.of(this.year, this.monthOfYear, this.dayOfMonth, this.hourOfDay, this.minuteOfHour, this.secondOfMinute)

fun DateTime.toJavaLocalTime(): java.time.LocalTime =
    java.time.LocalTime.of(this.hourOfDay, this.minuteOfHour, this.secondOfMinute)

/**
 * DTSTART and DTEND fall on today's date in timeZone at the start and end times, and a weekly rule
 * with interval 1 repeats them on each of the schedule's days.
 */
fun Schedule.Recurring.toICalendarString(timeZone: DateTimeZone): String {
    val event = VEvent()
    val startProp = DateStart(this.start.toTodayDateTime(timeZone).toDate())
    event.setDateStart(startProp)

    val endProp = DateEnd(this.end.toTodayDateTime(timeZone).toDate())
    event.setDateEnd(endProp)

    val rule = RecurrenceRule(Recurrence.Builder(Frequency.WEEKLY)
        .interval(1)
        .byDay(this.days.toBiweeklyDayOfWeeks())
        .build())
    event.setRecurrenceRule(rule)

    val ical = ICalendar()
    ical.setProductId("//Example Vendor//Android//26.12.0")
    ical.addEvent(event)

    // Ensure that the timezone gets added to the ical.
    ical.getTimezoneInfo().setDefaultTimezone(TimezoneAssignment(timeZone.toTimeZone(), timeZone.id))

    // use closes the writer after the serialized calendar text is returned.
    StringWriter().use { stringWriter ->
        ICalWriter(stringWriter, ICalVersion.V2_0).write(ical)
        return stringWriter.toString()
    }
}

/**
 * Always needs no rule, so it returns null; Unknown raises IllegalStateException through error.
 */
fun Schedule.toRule(lockTimeZone: DateTimeZone) = when (this) {
    Schedule.Always -> null
    is Schedule.Recurring -> Rule.create(
        this.start.toTodayDateTime(lockTimeZone),
        this.end.toTodayDateTime(lockTimeZone),
        this.days.toBiweeklyDayOfWeeks(),
        lockTimeZone
    )
    is Schedule.Temporary -> Rule.create(
        this.start.toDateTime(lockTimeZone),
        this.end.toDateTime(lockTimeZone)
    )
    Schedule.Unknown -> error("Unknown schedule: $this")
}

/**
 * Starts from the current instant in the zone, then replaces the date and time, setting
 * milliseconds to 0.
 */
fun java.time.LocalDateTime.toDateTime(lockTimeZone: DateTimeZone) = DateTime(lockTimeZone)
    .withDate(this.year, this.monthValue, this.dayOfMonth)
    .withTime(this.hour, this.minute, this.second, 0)

// Today's date in the lock's time zone, at this time of day.
fun java.time.LocalTime.toTodayDateTime(lockTimeZone: DateTimeZone) = DateTime(lockTimeZone)
    .withTime(this.hour, this.minute, this.second, 0)

/**
 * Always returns null, so callers must handle a schedule with no data.
 */
fun Schedule.toScheduleData(): ScheduleData? = when (this) {
    Schedule.Always -> null
    is Schedule.Recurring -> ScheduleData.WeekDay(
        days = this.days,
        start = this.start,
        end = this.end
    )
    is Schedule.Temporary -> ScheduleData.YearDay(
        start = this.start,
        end = this.end
    )
    Schedule.Unknown -> throw IllegalArgumentException("Unsupported schedule: $this")
}
