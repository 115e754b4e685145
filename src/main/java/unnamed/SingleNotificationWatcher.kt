/*
 * Waits for the first notification of a given class that passes a predicate. initialize() must run
 * first: it turns the incoming flow into a state flow that is collected eagerly in a child scope
 * and holds the latest match or null. awaitResult then suspends until that state is non-null or
 * the timeout expires, and cancels the child scope either way, so each watcher serves a single
 * wait.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.job
import kotlinx.coroutines.plus
import kotlinx.coroutines.withTimeout

class SingleNotificationWatcher<T : Notification2>(
    private val notificationFlow: Flow<Notification2>,
    private val expectedNotificationClass: Class<out T>,
    private val predicate: (T) -> Boolean,
    private val coroutineScope: CoroutineScope,
) {
    /**
     * Only the most recent match is kept, so a later match overwrites an earlier one that was not
     * yet read.
     */
    private lateinit var filteredNotificationFlow: StateFlow<T?>

    // Child scope with its own supervisor job, so stop() only cancels this watcher's work
    private val watcherScope = coroutineScope + SupervisorJob(coroutineScope.coroutineContext.job)

    /**
     * Waits for the first matching notification within the timeout. The watcher is stopped afterwards,
     * whether a notification arrived or not.
     */
    suspend fun awaitResult(timeoutMillis: Long): T {
        val result = try {
            val deferredResult = watcherScope.async {
                withTimeout(timeoutMillis) {
                    filteredNotificationFlow.filterNotNull().first()
                }
            }
            deferredResult.await()
        } catch (ex: Throwable) {
            stop()
            throw ex
        }
        stop()
        return result
    }

    fun initialize() {
        filteredNotificationFlow = notificationFlow.mapNotNull {
            // Notifications of other classes, and matches the predicate rejects, map to null and
            // are dropped by mapNotNull.
            return@mapNotNull if (expectedNotificationClass.isInstance(it)) {
                val expectedNotification = expectedNotificationClass.cast(it)
                if (expectedNotification != null && predicate(expectedNotification)) {
                    expectedNotification
                } else null
            } else null
        }.stateIn(watcherScope, SharingStarted.Eagerly, null)
    }

    fun stop() {
        watcherScope.cancel()
    }
}
