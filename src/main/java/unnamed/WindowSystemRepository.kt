package unnamed

import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.Result
import com.bradalia.luna.windowactuators.model.WindowActuatorDevicesResponse
import com.bradalia.luna.windowactuators.model.setup.RegistrableDevicesInfo
import com.bradalia.luna.windowactuators.model.WAOperation
import com.bradalia.luna.windowactuators.model.WindowActuatorSystem
import com.bradalia.luna.windowactuators.model.setup.WASystemData
import io.reactivex.Single

/**
 * The window actuator systems' repository, with the calls that the window actuator files make on it.
 */
interface WindowSystemRepository {
    /** Removes the user from the window system; the caller maps the answer on to the system. */
    fun removeUser(systemId: String, userId: String): Single<Boolean>

    /** The user's window systems. */
    suspend fun fetchSystems(): Result<List<WASystemData>>

    /** Reads the window system again from the server, so the app's copy shows what was changed. */
    suspend fun refreshSystem(systemId: String)

    /** The app's copy of the window system, or null when it has none. */
    suspend fun getSystem(systemId: String): WindowActuatorSystem?

    /** Asks the hub to run the operation on the listed devices. */
    suspend fun performOperation(
        systemId: String,
        windowActuatorUseCase: WAOperation,
        idIdentifiers: List<String>,
        operatingSystemVersion: String?
    ): Result<Unit>

    suspend fun removeSystemsFromHouse(systemIds: List<String>, houseId: String)

    /** Waits for the system to report the outcome of a factory reset: true when it was done. */
    suspend fun awaitResetResult(systemId: String): Result<Boolean>

    // The setup screens' calls (winset's files read them as AuResult).

    /** Sends the operation to the listed devices through the hub, with its payload if it has one. */
    suspend fun sendOperation(systemId: String, operation: WAOperation, targets: List<String>, payload: Any? = null): AuResult<Unit>

    /** The devices that the hub found and that can be registered to the system. */
    suspend fun getRegistrableDevices(systemId: String): AuResult<RegistrableDevicesInfo>

    suspend fun getAllWindowActuatorDevices(systemId: String): AuResult<WindowActuatorDevicesResponse>

    /** Saves the registration of the devices found to the system. */
    suspend fun saveDeviceRegistration(systemId: String): AuResult<Unit>

    // The hub Wi-Fi settings' calls (dps's HubSettingViewModel).

    suspend fun connectBleDevice(systemId: String, deviceId: String): Result<Unit>

    suspend fun disconnectBleDevice(systemId: String, deviceId: String): Result<Unit>

    /** The hub's Wi-Fi signal level. */
    suspend fun getSignal(systemId: String): Result<DeviceSignal.Level>

    /** The devices that the hub is connected to. */
    suspend fun getHubConnectedDevices(systemId: String): Result<WindowActuatorDevicesResponse>
}
