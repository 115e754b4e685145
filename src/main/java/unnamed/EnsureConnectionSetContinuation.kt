/*
 * A variant of the connection check that takes a set of credential types and supports only locks.
 * Every other device type, keypads included, throws IllegalArgumentException before any driver is
 * fetched.
 */
package unnamed

import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType

suspend fun AccessControlManager.ensureConnectionAvailableForTypes(
    deviceId: DeviceId,
    credentialTypes: Set<CredentialType>,
    operation: AccessChangeAction,
): ConnectionType {
    return when (val type = deviceId.type) {
        DeviceType.LOCK -> getLockDriver(deviceId).ensureConnectionAvailableForTypes(credentialTypes, operation)
        else -> throw IllegalArgumentException("Unsupported device type: $type")
    }
}
