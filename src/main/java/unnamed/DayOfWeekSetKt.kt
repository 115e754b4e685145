/*
 * Converts between sets of days and an integer bitmask with one bit per day, placed at that day's
 * Sunday-based index.
 */
package unnamed

import java.time.DayOfWeek
import java.util.EnumSet

fun Set<DayOfWeek>.toBitmask(): Int = fold(0) { acc, day -> acc or (1 shl day.sundayBasedIndex) }

fun Int.toDayOfWeekSet(): Set<DayOfWeek> {
  val days = EnumSet.noneOf(DayOfWeek::class.java)
  DayOfWeek.entries.forEach { day ->
    if ((1 shl day.sundayBasedIndex) and this != 0) {
      days.add(day)
    }
  }
  return days
}
