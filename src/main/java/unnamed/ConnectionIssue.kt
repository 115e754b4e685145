package unnamed

/**
 * Indicates a connection problem.
 */
enum class ConnectionIssue {
    /**
     * No connection is available.
     */
    NoConnection,

    /**
     * The signal is weak.
     */
    WeakSignal,
}
