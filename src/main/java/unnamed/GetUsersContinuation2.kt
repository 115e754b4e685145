/*
 * Fetches access users from the driver matching the device type. Locks require the
 * includeCredentialOnly flag, doorbells ignore it, and other types throw IllegalStateException.
 */
package unnamed

import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType

suspend fun AccessControlManager.getUsers(
    deviceId: DeviceId,
    includeCredentialOnly: Boolean?,
): List<AccessUser> = when (val type = deviceId.type) {
    DeviceType.LOCK -> {
        val driver = getLockDriver(deviceId)
        // A null flag fails only on the lock path, so doorbell callers may pass null.
        val value = includeCredentialOnly
            ?: throw IllegalStateException("includeCredentialOnly should be specified for $type")

        driver.getUsers(value)
    }
    DeviceType.DOORBELL -> getDoorbellDriver(deviceId).getUsers()
    else -> throw IllegalStateException("Unsupported device type: $type")
}
