/*
 * Runs an operation, wrapping it in a device sync lease only when lockOnly is set and the device
 * is a lock. In every other case the operation runs directly, with no sync request.
 */
package unnamed

import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType

private suspend fun <T> AccessControlManager.guardOperation(
    deviceId: DeviceId,
    lockOnly: Boolean,
    operation: suspend () -> T,
): T {
    if (!lockOnly || deviceId.type != DeviceType.LOCK) {
        return operation()
    } else {
        // Locks hold a sync lease on credentials and users while the operation runs.
        val lease = deviceSyncService.sendSyncRequest(
            deviceId,
            arrayOf<SyncScope>(
                SyncScope.CredentialsScope,
                AccessControl.UsersAccessControl,
            ),
            "AccessControlManager",
        )

        // The finally block releases the lease whether the operation returns or throws, so a
        // failing operation does not leave it held.
        try {
            return operation()
        } finally {
            lease.release()
        }
    }
}
