package unnamed

import com.bradalia.luna.utils.Result

/**
 * The door position sensor settings' data layer (DoorPositionSensorSettingsViewModel, which names it
 * SettingsRepository; that name is the settings screens' interface). No file names its server
 * route, so the tree has no implementation.
 */
interface SettingsRepository2 {
    suspend fun getDoorPositionSensorInfo(doorPositionSensorId: String): Result<DoorPositionSensorInfo>
}
