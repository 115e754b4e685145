package unnamed

/** Always reports itself as connected. */
class AlwaysEnabledLifecycle : ConnectivityMonitor {
    override fun isConnected(): Boolean = true
    /**
     * Nothing to release, because isConnected never depends on any state.
     */
    override fun shutdown() = Unit // no-op
}
