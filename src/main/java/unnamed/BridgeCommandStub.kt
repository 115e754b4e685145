/*
 * Implements DeviceLockController for setups without bridge support. observeDeviceState returns a
 * flow that completes without emitting. connectDevice and performLockOperation throw
 * UnsupportedOperationException rather than return a failed Result.
 */
package unnamed

import com.google.gson.JsonObject
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.exception.DeviceConnectionException
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

class BridgeCommandStub : DeviceLockController {
    override fun observeDeviceState(deviceId: DeviceId): Flow<JsonObject> {
        return emptyFlow()
    }

    override suspend fun connectDevice(
        deviceId: DeviceId,
        bridgeMode: PerformanceMode,
        callback: DeviceLockController.StateCallback
    ): Result<Unit, DeviceConnectionException> {
        throwUnsupported()
    }

    override suspend fun performLockOperation(
        deviceId: DeviceId,
        operation: DeviceCommand,
        bridgeMode: PerformanceMode
    ): Result<Unit, DeviceCommandException> {
        throwUnsupported()
    }

    /**
     * Returning Nothing lets each override use this call as its whole body without producing a
     * Result, so callers see an exception instead.
     */
    fun throwUnsupported(): Nothing =
        throw UnsupportedOperationException("The current August SDK configuration doesn't support bridge commands")
}
