package unnamed

import com.bradalia.luna.model.AddHouseLocationRequest
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.utils.Result
import com.bradalia.luna.windowactuators.model.WindowActuatorNotification
import com.bradalia.luna.windowactuators.model.WindowActuatorNotificationEvent
import com.bradalia.luna.windowactuators.model.request.WAHubUpdateRequest
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorActuatorSettings
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorHubSettings
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorRemoteSettings

/**
 * The settings of a window system's devices, with the calls that the window actuator screens make on it.
 */
interface WindowActuatorSettingsRepository {
    suspend fun getActuatorSettings(systemId: String, deviceId: String): Result<WindowActuatorActuatorSettings>

    suspend fun getRemoteSettings(systemId: String, remoteId: String): Result<WindowActuatorRemoteSettings>

    /** The house's locations that a device can be put in. */
    suspend fun getDeviceLocations(houseId: String): Result<List<UniversalDeviceLocation>>

    /** Adds a custom location to the house and gives it back with its id. */
    suspend fun addHouseLocation(request: AddHouseLocationRequest, houseId: String): Result<UniversalDeviceLocation>

    /** Changes the device's name or location (the request's fields that are set); deviceType as the server spells it. */
    suspend fun updateDevice(request: WAHubUpdateRequest, systemId: String, deviceType: String, deviceId: String): Result<Unit>

    suspend fun getHubSettings(systemId: String, hubId: String): Result<WindowActuatorHubSettings>

    /** The user's notification subscriptions for the device. */
    suspend fun getNotifications(systemId: String, deviceId: String): Result<List<WindowActuatorNotification>>

    suspend fun enableNotifications(systemId: String, deviceId: String, event: WindowActuatorNotificationEvent): Result<Unit>

    suspend fun disableNotifications(systemId: String, deviceId: String, event: WindowActuatorNotificationEvent): Result<Unit>
}
