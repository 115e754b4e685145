/*
 * Gives device requests a shared guard that throws UnsupportedDeviceTypeArgumentException when a
 * device ID's type differs from the expected type.
 */
package unnamed

import com.tallevo.device.core.exception.UnsupportedDeviceTypeArgumentException
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType

abstract class AbstractDeviceRequest : DeviceRequest {

    fun checkDeviceType(deviceId: DeviceId, deviceType: DeviceType) {
        if (deviceId.type != deviceType) {
            throw UnsupportedDeviceTypeArgumentException(deviceId)
        }
    }
}
