package unnamed

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Configuration for HTTP logging, mainly for identifying debug builds.
 */
object HttpLoggingConfig {
    // Set manually; must stay false in release builds.
    val isDebugBuild = false

    val isReleaseBuild = !isDebugBuild

    // The extra-feature switch, set by hand like isDebugBuild; no file sets it. Off, the update
    // dialog shows the August logo (on: the Yale logo) and release builds turn locking schedules
    // off (FeatureFlags.enableLockingSchedule).
    val isExtraFeatureOn = false

    /**
     * Logging level for HTTP network activity.
     */
    // None for release builds
    val logLevel: HttpLoggingInterceptor.Level =
        if (isDebugBuild) HttpLoggingInterceptor.Level.BASIC else HttpLoggingInterceptor.Level.NONE

    val isEnabled = true

    val isAvailable = true

    /**
     * Runs when the object is first accessed, so a non-debug build with a logging level other than
     * NONE fails at that point.
     */
    init {
        check(isDebugBuild || logLevel == HttpLoggingInterceptor.Level.NONE) {
            "HTTP_LOG_LEVEL must be NONE in release builds"
        }
    }
}
