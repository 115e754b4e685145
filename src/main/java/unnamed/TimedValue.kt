/*
 * Immutable pairing of a value with a Duration, covariant in T.
 */
package unnamed

import kotlin.time.Duration

public data class TimedValue<out T>(val value: T, val duration: Duration)
