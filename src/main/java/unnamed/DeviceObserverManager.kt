/*
 * Publishes lock and unlock outcomes for devices as DeviceOperationResult events on a shared flow.
 * emitCommandResult turns a finished command into an operation type and passes it to
 * emitOperationResult, which launches a coroutine on the Default dispatcher to do the emit, so
 * callers never suspend.
 */
package unnamed

import com.tallevo.device.communication.command.LockActionCommand
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.core.exception.DeviceException
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class DeviceObserverManager(
    private val deviceConnectionService: DeviceConnectionService,
    private val deviceStateService: DeviceStateService,
) {

    /**
     * Built with no replay or extra buffer, so emit suspends until every current subscriber takes
     * the value, and a result emitted while nobody collects is dropped.
     */
    private val events = MutableSharedFlow<DeviceOperationResult>()
    private val scope = CoroutineScope(Dispatchers.Default)

    enum class OperationType {
        Lock, Unlock
    }

    data class DeviceOperationResult(
        val deviceId: DeviceId,
        val operation: OperationType,
        val result: Result<*, DeviceException>
    )

    fun emitOperationResult(
        deviceId: DeviceId,
        operation: OperationType,
        result: Result<*, DeviceException>
    ) {
        scope.launch { events.emit(DeviceOperationResult(deviceId, operation, result)) }
    }

    fun emitCommandResult(deviceId: DeviceId, command: DeviceCommand<*>, result: Result<*, DeviceException>) {
        // Only LockActionCommand is matched; any other command type emits nothing.
        when (command) {
            is LockActionCommand -> emitOperationResult(deviceId, command.action.toLockAction(), result)
        }
    }
}
