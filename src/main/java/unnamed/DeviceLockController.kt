package unnamed

import com.google.gson.JsonObject
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.exception.DeviceConnectionException
import com.tallevo.device.communication.model.DoorState
import com.tallevo.device.communication.model.LockState
import com.tallevo.device.core.model.DeviceId

/**
 * Failures come back as Result values rather than thrown, with command errors and connection
 * errors typed separately. In StateCallback, lockState and doorState are nullable independently of
 * valid, so check each one before use.
 */
interface DeviceLockController {

    /**
     * Observe the reported [DeviceState] of a device.
     *
     * @param deviceId The id of the device to observe the state of.
     */
    fun observeDeviceState(deviceId: DeviceId): Flow<JsonObject>

    /**
     * Perform a generic [DeviceCommand] on a device.
     *
     * @param deviceId The device id that will receive the command.
     * @param operation The command to perform on a device.
     * @param bridgeMode The desired performance mode for the performed operation.
     *
     * @return [Result.success] if the operation succeeded, [Result.failure] otherwise.
     */
    suspend fun performLockOperation(
        deviceId: DeviceId,
        operation: DeviceCommand,
        bridgeMode: PerformanceMode
    ): Result<Unit, DeviceCommandException>

    /**
     * Establish a connection to a device with given [deviceId].
     *
     * @param deviceId The id of the device to establish the connection with.
     * @param bridgeMode The desired performance mode for the connection.
     * @param callback A callback that will be notified once the [LockState] and [DoorState]
     * have been obtained from the device.
     *
     * @return [Result.success] if the connection was successfully established, or [Result.failure]
     * if the connection could not be established.
     */
    suspend fun connectDevice(
        deviceId: DeviceId,
        bridgeMode: PerformanceMode,
        callback: StateCallback
    ): Result<Unit, DeviceConnectionException>

    /**
     * A callback that will be notified when the lock and/or door states have been obtained from
     * the device.
     */
    interface StateCallback {

        /**
         * Notify this callback that the [lockState] and/or [doorState] have been read from the
         * device.
         *
         * @param valid Whether the lock and door states are valid.
         * @param lockState The [LockState] of the device.
         * @param doorState The [DoorState] of the device.
         */
        suspend fun onLockStateReceived(
            valid: Boolean,
            lockState: LockState?,
            doorState: DoorState?
        )
    }
}
