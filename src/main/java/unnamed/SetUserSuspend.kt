/*
 * Turns a user create or modify operation into an unsynced change of the device on the manager.
 * Create passes the slot on even when it is null, while Modify needs a slot.
 */
package unnamed

import com.tallevo.device.core.model.DeviceId

class SetUserSuspend(
    val operationType: OperationType,
    val manager: LockUserSyncManagerImpl,
    val deviceId: DeviceId,
    val userSlot: Int?
) {
    fun invokeSuspend() {
        when (this.operationType) {
            OperationType.Create -> {
                this.manager.addUnsyncedChanges(deviceId = this.deviceId, event = UserSyncEvent.Change.CreateUser(slot = this.userSlot))
            }
            OperationType.Modify -> {
                // Modify cannot target an unknown slot, so a null slot throws here before any
                // change is recorded.
                val slot: Int = this.userSlot ?: throw IllegalStateException("userSlot is null")

                this.manager.addUnsyncedChanges(deviceId = this.deviceId, event = UserSyncEvent.Change.ModifyUser(slot = slot))
            }
        }
    }
}
