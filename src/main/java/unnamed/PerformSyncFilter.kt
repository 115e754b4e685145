package unnamed

/**
 * Passes the syncing-allowed flag through unchanged.
 */
internal suspend fun performSyncFilter(
    syncingAllowed: Boolean
): Boolean = syncingAllowed
