/*
 * Maps each door lock device to a pair of its lock state and door state. An absent device or an
 * offline hub gives null to null.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class LockStateMapCollector(
    private val downstream: FlowCollector<Pair<LockTraits.LockState?, LockTraits.DoorState?>>,
) : FlowCollector<DoorLockDevice?> {

    override suspend fun emit(value: DoorLockDevice?) {
        val doorLockState = if (value == null || !value.isHubOnline()) {
            null to null
        } else {
            val doorLockTrait = value.standardTraits.doorLock()
            // A device without a doorLock trait yields null for both values through the safe
            // calls.
            doorLockTrait?.lockState to doorLockTrait?.doorState
        }
        downstream.emit(doorLockState)
    }
}
