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
    val logLevel: HttpLogger.HttpLogLevel =
        if (isDebugBuild) HttpLogger.HttpLogLevel.BASIC else HttpLogger.HttpLogLevel.NONE

    val isEnabled = true

    val isAvailable = true

    /**
     * Runs when the object is first accessed, so a non-debug build with a logging level other than
     * NONE fails at that point.
     */
    init {
        check(isDebugBuild || logLevel == HttpLogger.HttpLogLevel.NONE) {
            "HTTP_LOG_LEVEL must be NONE in release builds"
        }
    }
}
