/*
 * Checks Schedule.statusAt for the recurring, temporary and always kinds at fixed local times, and
 * that a recurring schedule turned into a legacy CredentialSchedule keeps its days in Schedule2's
 * bits.
 */
package com.bradalia.luna.accessControl.model

import com.bradalia.luna.network.http.model.LockUserSettings
import java.time.DayOfWeek.FRIDAY
import java.time.DayOfWeek.MONDAY
import java.time.DayOfWeek.WEDNESDAY
import java.time.LocalDateTime
import java.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.joda.time.DateTimeZone
import unnamed.Schedule2

class ScheduleTest {
  @Test
  fun aGuestsAccessStatusFollowsTheScheduleKind() {
    val workdays = Schedule.Recurring(setOf(MONDAY, WEDNESDAY, FRIDAY), LocalTime.of(9, 0), LocalTime.of(17, 0))
    // 16 December 2026 is a Wednesday; at 10:00 it falls inside the 9:00 to 17:00 window.
    val wednesday = LocalDateTime.of(2026, 12, 16, 10, 0)
    assertEquals(ScheduleState.Active, workdays.statusAt(wednesday))
    assertEquals(ScheduleState.Scheduled(FRIDAY, LocalTime.of(9, 0), false), workdays.statusAt(wednesday.withHour(18)))
    // Friday at 18:00 has no later day that week, so the next start wraps to Monday.
    assertEquals(ScheduleState.Scheduled(MONDAY, LocalTime.of(9, 0), false), workdays.statusAt(wednesday.plusDays(2).withHour(18)))
    // on a day off (Thursday) the next of its days (Friday), not the week's first
    assertEquals(ScheduleState.Scheduled(FRIDAY, LocalTime.of(9, 0), false), workdays.statusAt(wednesday.plusDays(1)))
    // as a V1 lock's keycode schedule (its iCal text read back) it keeps its days: Monday, Wednesday, Friday bits
    val legacy = LockUserSettings.CredentialSchedule.fromSchedule(workdays, DateTimeZone.UTC)
    // 0b101010 is 42: bits 1, 3 and 5 set, all others clear.
    assertEquals(0b101010, Schedule2.getScheduleBits(Schedule2(legacy.accessType, legacy.accessTimes, null, legacy.schedule)))

    val stay = Schedule.Temporary(LocalDateTime.of(2026, 12, 20, 0, 0), LocalDateTime.of(2026, 12, 22, 23, 59))
    // Wednesday the 16th comes before the stay's start on the 20th.
    assertEquals(ScheduleState.Pending(stay.start, true), stay.statusAt(wednesday))
    assertEquals(ScheduleState.Active, stay.statusAt(stay.start.plusDays(1)))
    // At exactly its end the stay already counts as ended.
    assertEquals(ScheduleState.Ended(stay.end, true), stay.statusAt(stay.end))
    assertEquals(ScheduleState.Active, Schedule.Always.statusAt(wednesday))
  }
}
