package unnamed

/** Names the running method in log messages (BaseSettingsViewModel). */
object MethodNames {
    /** The name of the method that called getCurrent(), read from the current stack. */
    @JvmStatic
    fun getCurrent(): String = Throwable().stackTrace.getOrNull(1)?.methodName.orEmpty()
}
