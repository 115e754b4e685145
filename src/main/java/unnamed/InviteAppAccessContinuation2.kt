/*
 * Sends an app-access invitation through the lock or doorbell driver, chosen by device type. Locks
 * accept any role and receive the schedule converted with toIsKnown. Doorbells accept only Owner
 * and drop the schedule.
 */
package unnamed

import com.bradalia.luna.accessControl.model.Schedule
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.foundation.model.UserId

suspend fun AccessControlManager.inviteAppAccess(
    deviceId: DeviceId,
    firstName: String,
    lastName: String,
    accessLevel: UserRole2,
    schedule: Schedule,
    userId: UserId,
) = when (val type = deviceId.type) {
    DeviceType.LOCK -> {
        getLockDriver(deviceId).inviteAppAccess(firstName, lastName, accessLevel, schedule.toIsKnown(), userId)
    }
    DeviceType.DOORBELL -> {
        // The role is checked before the doorbell driver is fetched, so a non-Owner role throws
        // IllegalArgumentException without touching the driver.
        if (accessLevel != UserRole2.Owner) {
            throw IllegalArgumentException("Illegal access level $accessLevel for device type $type")
        }

        getDoorbellDriver(deviceId).inviteAppAccess(firstName, lastName, userId)
    }
    else -> throw IllegalStateException("Unsupported device type: $type")
}
