/*
 * Records a ClearUser change for one slot as an unsynced change of the given device on the
 * manager.
 */
package unnamed

import com.tallevo.device.core.model.DeviceId

class ClearUserSuspend(
    val manager: LockUserSyncManagerImpl,
    val deviceId: DeviceId,
    val slot: Int
) {
    fun invokeSuspend() {
        this.manager.addUnsyncedChanges(deviceId = this.deviceId, event = UserSyncEvent.Change.ClearUser(slot = this.slot))
    }
}
