/*
 * Holds two marker symbols plus truncating and clamping conversions between nanoseconds and
 * milliseconds.
 */
package unnamed

internal val REMOVED_TASK: AngleBracketSymbol = AngleBracketSymbol("REMOVED_TASK")
internal val CLOSED_EMPTY: AngleBracketSymbol = AngleBracketSymbol("CLOSED_EMPTY")

internal fun nanosToMillis(timeNanos: Long): Long {
  return timeNanos / 1_000_000L
}

internal fun millisToNanos(timeMillis: Long): Long {
  return when {
    timeMillis <= 0L -> 0L
    // Inputs at or above this bound saturate to Long.MAX_VALUE instead of overflowing.
    timeMillis >= Long.MAX_VALUE / 1_000_000L -> Long.MAX_VALUE
    else -> timeMillis * 1_000_000L
  }
}
