package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each set of root node devices to the one picked by [findSerialDevice].
 */
public class LockUserSetFlow(
    private val upstream: Flow<Set<RootNodeDevice>>
) : Flow<RootNodeDevice?> {
    /**
     * Every upstream set, even an empty one, produces one emission downstream.
     */
    override suspend fun collect(collector: FlowCollector<RootNodeDevice?>) {
        upstream.collect(LockUserSetCollector(collector))
    }
}
