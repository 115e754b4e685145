/*
 * Turns the nullable device lookups on DeviceRequest into lookups that throw
 * DeviceNotFoundException, with the device ID in the message, when the result is null.
 */
package unnamed

import com.tallevo.device.core.exception.DeviceNotFoundException
import com.tallevo.device.core.model.DeviceId

internal suspend fun DeviceRequest.getDeviceCapabilities(deviceId: DeviceId): CapabilitySet =
    getDeviceCapabilitiesOrNull(deviceId) ?: throw DeviceNotFoundException("Can't get device $deviceId capabilities")

internal suspend fun DeviceRequest.getDeviceInfo(deviceId: DeviceId): DeviceInfo =
    getDeviceInfoOrNull(deviceId) ?: throw DeviceNotFoundException("Device $deviceId not found")
