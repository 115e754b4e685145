/*
 * Wraps a Logger so its writes run on a given coroutine dispatcher instead of on the caller's
 * thread. asyncLogger adds a SupervisorJob to the dispatcher to make a scope and hands that scope
 * to DispatchingLogger. Each of DispatchingLogger's logging methods launches the matching call on
 * the wrapped logger in that scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * A logger that hands every message to [logger] on [dispatcher], so the caller does not wait for
 * the write (LockSyncDaemon's ASYNC_LOGGER); isLoggable answers at once.
 */
fun asyncLogger(logger: Logger, dispatcher: CoroutineDispatcher): Logger =
    DispatchingLogger(logger, CoroutineScope(dispatcher + SupervisorJob()))

/**
 * Because the scope holds a SupervisorJob, one failing write does not cancel the scope, so later
 * messages are still launched.
 */
private class DispatchingLogger(private val logger: Logger, private val scope: CoroutineScope) : Logger {
    // This check runs on the caller's thread rather than being launched, because the Boolean has
    // to be returned at once.
    override fun isLoggable(level: Int): Boolean = logger.isLoggable(level)

    // Each method returns once the launch is queued. If the dispatcher runs several threads,
    // messages may reach the wrapped logger out of order.
    override fun verboseWithThrowable(t: Throwable, msg: String) { scope.launch { logger.verboseWithThrowable(t, msg) } }

    override fun debugWithThrowable(t: Throwable, msg: String) { scope.launch { logger.debugWithThrowable(t, msg) } }

    override fun infoWithThrowable(t: Throwable, msg: String) { scope.launch { logger.infoWithThrowable(t, msg) } }

    override fun info(msg: String) { scope.launch { logger.info(msg) } }

    override fun warnWithThrowable(t: Throwable, msg: String) { scope.launch { logger.warnWithThrowable(t, msg) } }

    override fun errorWithThrowable(t: Throwable, msg: String) { scope.launch { logger.errorWithThrowable(t, msg) } }

    override fun warn(msg: String) { scope.launch { logger.warn(msg) } }

    override fun error(msg: String) { scope.launch { logger.error(msg) } }

    override fun verbose(msg: String) { scope.launch { logger.verbose(msg) } }

    override fun debug(msg: String) { scope.launch { logger.debug(msg) } }
}
