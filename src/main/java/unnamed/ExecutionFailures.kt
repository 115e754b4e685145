package unnamed

/**
 * Builds the error a retry loop throws when every attempt failed (DoorbellConnectionMonitor's ping
 * loop: ExecutionFailures.create(lastError, "Execution failed after N attempts")).
 * The first commit does not show the exception's class; a RuntimeException carrying the message
 * and the last attempt's error as cause is used here.
 */
object ExecutionFailures {
    fun create(lastError: Throwable?, message: String): Throwable = RuntimeException(message, lastError)
}
