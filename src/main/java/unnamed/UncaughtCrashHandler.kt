package unnamed

/**
 * Handler for uncaught exceptions that logs them and passes them on to the parent handler,
 * except for the ones it ignores.
 */
class UncaughtCrashHandler(
    private val parentUncaughtExceptionHandler: Thread.UncaughtExceptionHandler?,
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(
        thread: Thread, error: Throwable,
    ) {
        // Logged before filtering, so even ignored errors leave a record with their thread.
        LOG.error(
            "uncaught exception: {${error.javaClass.canonicalName}} on thread {$thread}",
            error,
        )

        // A matching error is logged but never passed on, so the parent handler does not see it.
        if (isRemoteServiceBroadcastError(error)) {
            LOG.info("Uncaught exception ignored")
        } else {
            // With no parent handler, every error is only logged.
            parentUncaughtExceptionHandler?.uncaughtException(thread, error)
        }
    }

    fun isRemoteServiceBroadcastError(error: Throwable): Boolean {
        val fqn = "android.app.RemoteServiceException\$CannotDeliverBroadcastException"
        return error.javaClass.name == fqn
    }

    companion object {
        private val LOG =
            LoggerProvider.getLogger(UncaughtCrashHandler::class.java.simpleName)
    }
}
