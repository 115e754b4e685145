/*
 * Removes one credential from a user on a lock or a keypad, passing the same literal true flag to
 * either driver. Other device types throw IllegalArgumentException.
 */
package unnamed

import com.bradalia.luna.accessControl.model.Credential
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.foundation.model.UserId

suspend fun AccessControlManager.removeCredential(
    deviceId: DeviceId,
    userId: UserId,
    slot: Credential,
) {
    when (val type = deviceId.type) {
        DeviceType.LOCK -> getLockDriver(deviceId).removeCredential(userId, slot, true)
        DeviceType.KEYPAD -> getExternalDriver(deviceId).removeCredential(userId, slot, true)
        else -> throw IllegalArgumentException("Unsupported device type: $type")
    }
}
