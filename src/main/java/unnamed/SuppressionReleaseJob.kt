package unnamed

/**
 * This function automatically tries to sync subjects that have been requested previously
 * but were suppressed and therefore not synced yet when requested.
 */
internal suspend fun LockSyncDaemon.suppressionReleaseJob() {
    // Copy under the set's lock so filtering and syncing run without holding it.
    val requestedSubjects = synchronized(suppressedSubjects) {
        suppressedSubjects.toList()
    }
    val unsuppressedSubjects = requestedSubjects.filter {
        hasLastRequestTime(it) && !isSuppressed(it)
    }
    if (unsuppressedSubjects.isNotEmpty()) {
        logger.verbose("Unsuppressed auto-sync subjects: $unsuppressedSubjects")
        // The suppressor is bypassed because each subject was just checked as unsuppressed.
        performSync(unsuppressedSubjects.toSet(), bypassSuppressor = true, bypassCache = false)
    }
}
