package unnamed

import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType

/**
 * Syncs credentials on the device.
 *
 * @param refreshPins Passed on to the device's driver.
 *
 * @throws IllegalArgumentException if the device does not support this operation.
 */
suspend fun syncCredentials(deviceId: DeviceId, accessControlManager: AccessControlManager, refreshPins: Boolean) {
    // Only LOCK and KEYPAD are supported; every other type throws IllegalArgumentException.
    when (val deviceType = deviceId.type) {
        DeviceType.LOCK -> accessControlManager.getLockDriver(deviceId).syncCredentials(refreshPins)
        // Keypads sync through the external driver's syncCredentials, which receives refreshPins.
        DeviceType.KEYPAD -> accessControlManager.getExternalDriver(deviceId).syncCredentials(refreshPins)
        else -> throw IllegalArgumentException("Unsupported device type: $deviceType")
    }
}
