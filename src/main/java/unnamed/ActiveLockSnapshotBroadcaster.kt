package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Shares the state of the lock on screen (its connectivity and bridge) with the other view models
 * of the house screen; null while no lock is shown.
 */
class ActiveLockSnapshotBroadcaster {

    private val snapshots = MutableStateFlow<ActiveLockState?>(null)

    val state: StateFlow<ActiveLockState?> = snapshots.asStateFlow()

    fun broadcast(snapshot: ActiveLockState) {
        snapshots.value = snapshot
    }

    fun clear() {
        snapshots.value = null
    }
}
