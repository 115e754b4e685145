/*
 * Maps each Eagle settings level to an integer priority, from 0 for VERY_LOW up to 4 for
 * VERY_HIGH.
 */
package unnamed

import com.bradalia.luna.model.doorbell.settings.EagleSettings

fun toPriority(level: EagleSettings.Level): Int {
    return level.priority()
}

fun EagleSettings.Level.priority(): Int {
    // There is no else branch, so a new level must be added here before this compiles.
    return when (this) {
        EagleSettings.Level.VERY_HIGH -> 4
        EagleSettings.Level.HIGH -> 3
        EagleSettings.Level.MEDIUM -> 2
        EagleSettings.Level.LOW -> 1
        EagleSettings.Level.VERY_LOW -> 0
    }
}
