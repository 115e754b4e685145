package unnamed

import android.util.Log

/** Returns a log level based on the [DeviceEvent]'s type. */
internal fun DeviceEvent.toLogLevel(): Int {
    // A zero from defaultInt falls back to the build check, where a non-debug build yields 0.
    val logLevel = (this as? DefaultIntSource)?.defaultInt()?.takeIf { it != 0 }
        ?: DeveloperSettings.defaultInstance.debug.let { isDebugBuild ->
            if (isDebugBuild) {
                Log.VERBOSE
            } else {
                0
            }
        }

    return logLevel
}
