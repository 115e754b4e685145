package unnamed

import java.time.DayOfWeek
import java.time.Instant

/**
 * The schedule policy a lock keeps for a credential slot (EntryCodeScheduleMapper.toSchedulePolicy),
 * as SetCredentialScheduleCommand sends it and CredentialScheduleNotification reports it back:
 * an access type, the days it applies on and its start and end.
 *
 * No file gives the lock's access type codes or its day-bit order: the codes here are 0, 1, 2 in the
 * mapper's order (always, recurring, temporary), and bit 0 is Monday (java.time's order).
 */
sealed class ScheduleDto {
    abstract val accessTypeCode: Int

    /** One bit per day the schedule applies on, Monday = bit 0. */
    abstract val dayMask: Int

    /** Second of the day for a recurring schedule, epoch second for a temporary one. */
    abstract val startTime: Long

    abstract val endTime: Long

    object Always : ScheduleDto() {
        override val accessTypeCode = 0
        override val dayMask = ALL_DAYS
        override val startTime = 0L
        override val endTime = 0L
    }

    data class Recurring(val days: Set<DayOfWeek>, val startsAt: Int, val endsAt: Int) : ScheduleDto() {
        override val accessTypeCode = 1
        override val dayMask = days.fold(0) { mask, day -> mask or (1 shl (day.value - 1)) }
        override val startTime = startsAt.toLong()
        override val endTime = endsAt.toLong()
    }

    data class Temporary(val startsAt: Instant, val endsAt: Instant) : ScheduleDto() {
        override val accessTypeCode = 2
        override val dayMask = ALL_DAYS
        override val startTime = startsAt.epochSecond
        override val endTime = endsAt.epochSecond
    }

    private companion object {
        const val ALL_DAYS = 0x7F
    }
}
