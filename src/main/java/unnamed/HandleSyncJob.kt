package unnamed

import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.withLock

internal suspend fun LockSyncDaemon.handleSyncJob(
    subject: SyncSubject,
    connection: ResolutionContext,
    forceSync: Boolean,
    block: suspend () -> Unit
) {
    // Unless forced, a subject with no recorded request time is skipped before waiting on the
    // suppressor or taking the lock.
    if (!forceSync && !hasLastRequestTime(subject)) {
        return
    }

    // Use suppressor to delay sync if needed
    observeIsSuppressed(subject)
        .onEach(SuppressedSyncLogger(this, subject, connection))
        .awaitValue(false)

    // Run the sync with exclusive access
    syncMutex.withLock {
        handleSyncAttempt(subject, forceSync, connection, block)
    }
}
