package unnamed

public interface TimestampedEventSource {
    /**
     * Returns a flow of [Notification2] events since the given [sinceTimestamp].
     */
    public fun eventsSince(sinceTimestamp: Long): Flow<Notification2>
}
