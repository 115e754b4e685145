package unnamed

import com.tallevo.device.core.exception.DeviceNotFoundException
import com.tallevo.device.core.model.DeviceId

/**
 * A null from the repository becomes DeviceNotFoundException, so callers never receive null.
 */
internal suspend fun FirmwareRepository.getDeviceCapabilities(deviceId: DeviceId): CapabilitySet =
    fetchSettings(deviceId) ?: throw DeviceNotFoundException("Can't get device $deviceId capabilities")

internal suspend fun FirmwareRepository.getDeviceInfo(deviceId: DeviceId): Device =
    getDevice(deviceId) ?: throw DeviceNotFoundException("Device $deviceId not found")
