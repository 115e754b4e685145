/*
 * A contract for reading device data by DeviceId. The Flow getters return a stream of results. The
 * suspend functions each return one result. The firmware calls take the current firmware versions,
 * as a per-chipset map or as a single version with a chipset that may be null.
 */
package unnamed

import com.tallevo.device.core.model.Chipset
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.FirmwareVersion
import kotlinx.coroutines.flow.Flow

interface FirmwareRepository {

    fun getDevice(deviceId: DeviceId): Flow<Device2>
    fun getDevices(): Flow<List<Device2>>

    suspend fun fetchDevice(deviceId: DeviceId): Device2

    suspend fun fetchDevices(): List<Device2>

    suspend fun getConfiguration(deviceId: DeviceId): DeviceConfiguration

    suspend fun getCapabilities(deviceId: DeviceId): DeviceCapabilities

    /**
     * The key's type parameter fixes the return type, so the caller gets a T for the given key
     * without a cast.
     */
    suspend fun <T : DeviceComponent> getComponent(deviceId: DeviceId, type: DeviceComponent.Key<T>): T

    suspend fun getSettings(deviceId: DeviceId): DeviceSettings

    suspend fun getStatus(deviceId: DeviceId): DeviceStatus

    suspend fun checkFirmwareUpdates(deviceId: DeviceId, currentVersions: Map<Chipset, FirmwareVersion>): List<FirmwareUpdateImage>

    suspend fun getFirmwareUpdate(deviceId: DeviceId, currentVersion: FirmwareVersion, chipset: Chipset?): FirmwareUpdate

}
