package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * The bound is exclusive, so an event at exactly the given timestamp is skipped.
 */
interface EventSource {
    /**
     * Returns a flow of notifications newer than [sinceTimestamp].
     */
    fun eventsSince(sinceTimestamp: Long): Flow<Notification2>
}
