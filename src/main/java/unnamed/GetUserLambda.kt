package unnamed

import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.foundation.model.UserId

/**
 * Get the details of a [user] from this device.
 *
 * @param forceFetch Passed on to the lock driver's lookup; not used for doorbells.
 *
 * @throws IllegalStateException if the device type is neither a lock nor a doorbell.
 */
suspend fun getUser(deviceId: DeviceId, accessControlManager: AccessControlManager, user: UserId, forceFetch: Boolean): AccessUser {
    // forceFetch is passed only to the lock driver's lookup.
    return when (val deviceType = deviceId.type) {
        DeviceType.LOCK -> accessControlManager.getLockDriver(deviceId).getUser(user, forceFetch)
        // The doorbell driver's lookup takes no forceFetch, so the flag is ignored here.
        DeviceType.DOORBELL -> accessControlManager.getDoorbellDriver(deviceId).getUser(user)
        else -> error("Unsupported device type: $deviceType")
    }
}
