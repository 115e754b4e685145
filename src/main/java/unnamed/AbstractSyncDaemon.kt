/*
 * Tracks sync suppressions for one device. suppressSync adds a Suppression to a shared state flow
 * and then waits until no suppressed subject is being synced. The returned Suppression's release
 * removes it again and calls onSuppressionReleased. isSuppressed and observeIsSuppressed read the
 * same state. initialize starts a debounced logging collector in scope.
 */
package unnamed

import com.tallevo.device.core.model.DeviceId
import unnamed.DeviceSyncService.DeviceSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

abstract class AbstractSyncDaemon(
    val deviceId: DeviceId,
) : DeviceSession {

    abstract val scope: CoroutineScope

    private val suppressionState: MutableStateFlow<SyncSuppressions> = MutableStateFlow(SyncSuppressions.None)

    override suspend fun suppressSync(subjects: Set<SyncSubject>, tag: String): TagProvider {
        // An empty set suppresses nothing, so the state is not changed and there is no wait.
        if (subjects.isEmpty()) return TagProvider { }
        val suppression = Suppression(subjects, tag)
        // Retry until no other writer has changed the value between the read and the
        // compare-and-set, so a concurrent add or release is not lost.
        do {
            val previous = suppressionState.value
            val next = previous + suppression
        } while (!suppressionState.compareAndSet(previous, next))
        logSuppressions()
        // Wait until no suppressed subject is being synced.
        state.first { state ->
            when (state) {
                is RunState.Idle -> true
                else -> if (state.subject in subjects) {
                    "Waiting for ongoing sync completion on suppression: $state @ $deviceId...".let(logger::debug)
                    // Returning false keeps first suspended until the next state emission.
                    false
                } else {
                    true
                }
            }
        }
        // The suppression stays active until the caller releases it.
        return suppression
    }

    fun initialize() {
        suppressionState
            .debounce(5000L)
            .distinctUntilChanged()
            .filter { suppressions -> suppressions == SyncSuppressions.None }
            .onEach { suppressions ->
                "Active device sync suppressions: $suppressions @ $deviceId".let(logger::debug)
            }
            .launchIn(scope)
    }

    abstract fun onSuppressionReleased()

    /**
     * This is a snapshot of the current value; use observeIsSuppressed to follow changes.
     */
    fun isSuppressed(subject: SyncSubject): Boolean = suppressionState.value.matches(subject)

    fun observeIsSuppressed(subject: SyncSubject): Flow<Boolean> =
        suppressionState.map { suppressions -> suppressions.matches(subject) }.distinctUntilChanged()

    abstract val logger: Logger

    private fun logSuppressions() {
        if (!DeveloperSettings.defaultInstance.isVerboseLoggingEnabled()) return
        val suppressions = suppressionState.value
        logger.verbose("Device sync suppressions: $suppressions @ $deviceId")
    }

    /**
     * The class is inner so that release can update the owning daemon's suppression state.
     */
    inner class Suppression(
        subjects: Set<SyncSubject>,
        override val tag: String,
    ): TaggedEntity {
        override val tags: Set<SyncSubject> = subjects

        override fun release() {
            do {
                val previous = suppressionState.value
                val next = previous - this
            } while (!suppressionState.compareAndSet(previous, next))
            logSuppressions()
            // This is called after the state update, so the hook sees the reduced set.
            onSuppressionReleased()
        }
    }
}
