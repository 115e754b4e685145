package unnamed

/**
 * Enumeration of all notification kinds
 */
enum class NotificationKind {
    /**
     * Declaration order sets each ordinal, so reordering changes ordinal values.
     */
    INITIALIZATION,
    EVENT,
    NOT_IMPLEMENTED
}
