/*
 * Holds durations in milliseconds: ONE_DAY is 86,400,000 and THIRTY_SECONDS is 30,000.
 */
package unnamed

import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.seconds

val ONE_DAY = 24.hours.inWholeMilliseconds
val THIRTY_SECONDS = 30.seconds.inWholeMilliseconds
