/*
 * Converts a lock Rule into a Schedule in the caller's zone. With a recurrence set, the iCalendar
 * text in schedule is parsed first, taking the days from its first event's recurrence rule and the
 * times of day from that event's start and end. If that fails, or schedule is null, the recurrence
 * string is parsed and the times come from startTime plus duration. When both attempts fail, the
 * error is logged and sent to Crashlytics, and the result is Schedule.Unknown. Without a
 * recurrence, the result is a Temporary span.
 */
package com.bradalia.luna.network.http.response

import biweekly.Biweekly
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.model.schedule.Rule
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.time.Instant
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import unnamed.LunaLoggerFactory
import unnamed.toJavaDayOfWeeks

private val logger = LunaLoggerFactory.getLogger("LockInfoResponse")

fun LockInfoResponse.Rule.toSchedule(timeZone: ZoneId): Schedule {
    return when {
        recurrence != null -> {
            if (schedule != null) {
                try {
                    // first() throws when there is no calendar or no event, which sends control to
                    // the RRULE fallback below.
                    val calendar = Biweekly.parse(schedule).first()
                    val events = calendar.events
                    val event = events.first()
                    // Only the time of day survives, converted into timeZone; the event dates are
                    // dropped.
                    val startInstant = Instant.ofEpochMilli(event.dateStart.value.time)
                    val endInstant = Instant.ofEpochMilli(event.dateEnd.value.time)
                    Schedule.Recurring(
                        Rule.getRecurrenceDays(event.recurrenceRule).toJavaDayOfWeeks(),
                        LocalTime.ofInstant(startInstant, timeZone),
                        LocalTime.ofInstant(endInstant, timeZone)
                    )
                } catch (exception: Exception) {
                    // The iCalendar schedule has no event or cannot be read; fall back to the RRULE string
                    try {
                        val rrule = Rule.parseRRuleFromString(recurrence)
                        // If duration is 5400000 ms, that is 5400 s, so a 09:00 start ends at
                        // 10:30 local; integer division drops any sub-second remainder.
                        Schedule.Recurring(
                            Rule.getRecurrenceDays(rrule).toJavaDayOfWeeks(),
                            LocalTime.ofInstant(startTime, timeZone),
                            LocalTime.ofInstant(startTime.plusSeconds(duration / 1000), timeZone)
                        )
                    } catch (e: Exception) {
                        logger.infoWithThrowable(e, "Unable to map Rule to Schedule: $this")
                        FirebaseCrashlytics.getInstance().recordException(e)
                        Schedule.Unknown
                    }
                }
            } else {
                try {
                    val rrule = Rule.parseRRuleFromString(recurrence)
                    Schedule.Recurring(
                        Rule.getRecurrenceDays(rrule).toJavaDayOfWeeks(),
                        LocalTime.ofInstant(startTime, timeZone),
                        LocalTime.ofInstant(startTime.plusSeconds(duration / 1000), timeZone)
                    )
                } catch (e: Exception) {
                    logger.infoWithThrowable(e, "Unable to map Rule to Schedule: $this")
                    FirebaseCrashlytics.getInstance().recordException(e)
                    Schedule.Unknown
                }
            }
        }

        else -> LocalDateTime.ofInstant(startTime, timeZone).run {
            // Unlike Recurring, this keeps full local date-times, so a 7200000 ms duration ends
            // exactly two hours after startTime.
            Schedule.Temporary(this, plusSeconds(duration / 1000))
        }
    }
}
