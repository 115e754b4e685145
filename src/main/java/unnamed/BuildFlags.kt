package unnamed

/**
 * The logging switches of the build (Luna's start reads them), from the build type that
 * [HttpLoggingConfig] fixes: a debug build logs verbosely and logs network bodies; a release build
 * encrypts its log files (BufferingOutputStreamAppender, "log.secure").
 */
object BuildFlags {
    fun isSecureLoggingEnabled(): Boolean = HttpLoggingConfig.isReleaseBuild

    fun isVerboseLoggingEnabled(): Boolean = HttpLoggingConfig.isDebugBuild

    fun isNetworkLoggingEnabled(): Boolean = HttpLoggingConfig.isDebugBuild
}
