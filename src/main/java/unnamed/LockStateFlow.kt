package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each door lock device to its lock and door state, or to a pair of nulls
 * when the device is absent or not available.
 */
class LockStateFlow(
    private val upstream: Flow<DoorLockDevice?>,
) : Flow<Pair<LockTraits.LockState?, LockTraits.DoorState?>> {

    /**
     * Each collection maps every upstream device to exactly one pair, in order, dropping none.
     */
    override suspend fun collect(collector: FlowCollector<Pair<LockTraits.LockState?, LockTraits.DoorState?>>) {
        upstream.collect(LockStateMapCollector(collector))
    }
}
