/*
 * Removes a user through the lock or doorbell driver selected by device type. The function returns
 * the driver's result, and other types throw IllegalStateException.
 */
package unnamed

import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.foundation.model.UserId

suspend fun AccessControlManager.removeUser(deviceId: DeviceId, userId: UserId) = when (val type = deviceId.type) {
    DeviceType.LOCK -> getLockDriver(deviceId).removeUser(userId)
    DeviceType.DOORBELL -> getDoorbellDriver(deviceId).removeUser(userId)
    else -> throw IllegalStateException("Unsupported device type: $type")
}
