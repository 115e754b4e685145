package unnamed

/**
 * Exposes a single Message2 through getSource.
 */
interface ClusterSource {
    fun getSource(): Message2
}
