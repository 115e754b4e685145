package unnamed

import com.tallevo.device.core.model.Chipset
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.FirmwareVersion
import kotlinx.coroutines.flow.Flow

/** What the device layer asks the app about a device; DefaultDeviceDataProvider answers it from the web API. */
interface DeviceRequest {
    suspend fun getDeviceCapabilitiesOrNull(deviceId: DeviceId): CapabilitySet?

    suspend fun fetchLockInfo(deviceId: DeviceId): DeviceInfo?

    suspend fun fetchOfflineKeys(deviceId: DeviceId): OfflineKeyChanges?

    suspend fun fetchDeviceKeys(deviceId: DeviceId): DeviceAuthData

    suspend fun getAllDevices(): List<DeviceInfo>

    fun observeAllDevices(): Flow<List<DeviceInfo>>

    fun observeDeviceInfo(deviceId: DeviceId): Flow<DeviceInfo?>

    suspend fun checkFirmwareUpdates(deviceId: DeviceId, currentVersions: Map<Chipset, FirmwareVersion>): List<FirmwareUpdateInfo>

    suspend fun getFirmwareUpdateImage(deviceId: DeviceId, currentVersion: FirmwareVersion, chipset: Chipset?): FirmwareUpdateImage

    suspend fun <T : OperationSecret> fetchDeviceSecret(deviceId: DeviceId, type: OperationSecret.Operation<T>): T

    suspend fun updateTimeZone(deviceId: DeviceId): TimeZoneInfo?
}
