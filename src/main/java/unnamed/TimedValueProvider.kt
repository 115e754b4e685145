package unnamed

import kotlin.time.Duration

/**
 * A timed value
 *
 * @property flag whether flag is on/off
 * @property duration Time duration
 *
 */
interface TimedValueProvider {
    /**
     * All three values are nullable; reset does nothing unless an implementation overrides it.
     */
    val flag: Boolean?
    val duration: Duration?
    val level: Double?

    suspend fun reset() {
        // Default empty implementation
    }
}
