/*
 * Routes a connection check for one credential type to the driver matching the device type. Locks
 * and keypads are served, and any other type throws IllegalArgumentException.
 */
package unnamed

import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType

suspend fun AccessControlManager.ensureConnectionAvailable(
    deviceId: DeviceId,
    credentialType: CredentialType,
    operation: AccessChangeAction,
    timeout: Long,
): ConnectionType {
    return when (val type = deviceId.type) {
        DeviceType.LOCK -> getLockDriver(deviceId).ensureConnectionAvailable(credentialType, operation)
        // Only the keypad path passes timeout on, so the value has no effect for locks.
        DeviceType.KEYPAD -> getExternalDriver(deviceId).ensureConnectionAvailable(credentialType, operation, timeout)
        else -> throw IllegalArgumentException("Unsupported device type: $type")
    }
}
