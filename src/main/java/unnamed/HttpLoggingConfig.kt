package unnamed

/**
 * Configuration for HTTP logging, mainly for identifying debug builds.
 */
object HttpLoggingConfig {
    // Set manually; must stay false in release builds.
    val isDebugBuild = false

    val isReleaseBuild = !isDebugBuild

    /**
     * Logging level for HTTP network activity.
     */
    // None for release builds
    val logLevel: HttpLogger.Level =
        if (isDebugBuild) HttpLogger.Level.BASIC else HttpLogger.Level.NONE

    val isEnabled = true

    val isAvailable = true

    /**
     * Runs when the object is first accessed, so a non-debug build with a logging level other than
     * NONE fails at that point.
     */
    init {
        check(isDebugBuild || logLevel == HttpLogger.Level.NONE) {
            "HTTP_LOG_LEVEL must be NONE in release builds"
        }
    }
}
