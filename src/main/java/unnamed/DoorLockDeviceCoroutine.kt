/*
 * Returns the door lock device taken from the manager's device flow through firstNotNull.
 */
package unnamed

import com.tallevo.foundation.util.firstNotNull

class DoorLockDeviceCoroutine(
    private val lockMatterManager: LockMatterManager,
) {

    suspend operator fun invoke(): DoorLockDevice =
        lockMatterManager.getDoorLockDeviceFlow().firstNotNull()
}
