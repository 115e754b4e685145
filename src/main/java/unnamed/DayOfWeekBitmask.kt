package unnamed

import java.time.DayOfWeek
import java.util.EnumSet

/** The days of a lock schedule's day mask (bit 0 = Sunday), the inverse of Set<DayOfWeek>.toBitmask(). */
fun fromBitmask(mask: Int): Set<DayOfWeek> =
    DayOfWeek.entries.filterTo(EnumSet.noneOf(DayOfWeek::class.java)) { mask and (1 shl it.sundayBasedIndex) != 0 }
