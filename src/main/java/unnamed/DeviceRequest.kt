package unnamed

import com.tallevo.device.core.model.Chipset
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.FirmwareVersion
import kotlinx.coroutines.flow.Flow

/**
 * What the device layer asks the app about a device (its users inject it as DeviceDataProvider);
 * DefaultDeviceDataProvider answers it from the web API, AugustDeviceDataProvider from the app's data.
 */
interface DeviceRequest {
    suspend fun getDeviceCapabilitiesOrNull(deviceId: DeviceId): CapabilitySet?

    suspend fun getDeviceInfoOrNull(deviceId: DeviceId): DeviceInfo?

    suspend fun getDeviceOfflineKeysOrNull(deviceId: DeviceId): OfflineKeyChanges?

    suspend fun getDeviceAuthData(deviceId: DeviceId): DeviceAuthData

    suspend fun getAllDevices(): List<DeviceInfo>

    fun getDevices(): Flow<List<DeviceInfo>>

    fun observeDevice(deviceId: DeviceId): Flow<DeviceInfo?>

    suspend fun checkFirmwareUpdates(deviceId: DeviceId, currentVersions: Map<Chipset, FirmwareVersion>): List<FirmwareUpdateInfo>

    suspend fun getFirmwareUpdateImage(deviceId: DeviceId, currentVersion: FirmwareVersion, chipset: Chipset?): FirmwareUpdateImage

    suspend fun <T : DeviceOperationSecret> getDeviceOperationSecret(deviceId: DeviceId, type: DeviceOperationSecret.Operation<T>): T

    suspend fun getDeviceTimeZoneOffsetsOrNull(deviceId: DeviceId): TimeZoneInfo?
}
