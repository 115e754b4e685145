package unnamed

import android.util.Log
import java.util.logging.Level
import java.util.logging.LogRecord

/**
 * Converts java.util.logging levels to android.util.Log levels
 *
 * @receiver the LogRecord to get level from
 * @return one of android.util.Log.DEBUG, android.util.Log.INFO, android.util.Log.WARN
 */
fun LogRecord.toAndroidLevel() = androidLevel()

private fun LogRecord.androidLevel() =
    when {
        // WARNING and SEVERE map to WARN. CONFIG and finer levels map to DEBUG.
        level.intValue() > Level.INFO.intValue() -> Log.WARN
        level.intValue() == Level.INFO.intValue() -> Log.INFO
        else -> Log.DEBUG
    }
