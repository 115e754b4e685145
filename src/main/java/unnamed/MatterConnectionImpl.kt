/*
 * Sends device commands through a lazily obtained Matter lock manager and derives availability
 * flows from that manager's door lock device. `execute` runs three steps in order: precondition
 * check, send, then waiting on the command's own result. It stops at the first failure and times
 * the send and response steps. It then converts the outcome with `toCommandResult`, reports it to
 * the command hook and logs any failure. The availability flow switches between the manager's door
 * lock device and a constant null, depending on whether the connection is supported.
 */
package unnamed

import android.os.Build
import androidx.annotation.RequiresApi
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.exception.DeviceCommandResultTimeoutException
import com.tallevo.device.communication.exception.DeviceOperationException
import com.tallevo.device.core.model.DeviceId
import kotlin.time.Duration
import kotlin.time.TimeSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

@RequiresApi(Build.VERSION_CODES.O_MR1)
internal class MatterConnectionImpl(
    deviceId: DeviceId,
    deviceConnectionTypes: ConnectionTypeProvider,
    private val matterManagerLazy: Lazy<LockMatterManager>,
    private val commandHook: CommandHook,
) :
    AbstractConnection(deviceId, ConnectionType.MATTER, deviceConnectionTypes), TestOnlyHandler {

    /**
     * The manager is told not to log failures; `execute` logs any failed result itself after
     * conversion.
     */
    private suspend fun sendCommandInternal(
        command: DeviceCommand<*>
    ): Result<Unit, DeviceCommandException> {
        return matterManager.sendCommand(command, logFailure = false)
    }

    override suspend fun <T> execute(
        command: DeviceCommand<T>
    ): Result<T, DeviceCommandException> {
        // Both durations stay zero for any step that never runs, so a precondition failure reports
        // zero send and response times to the hook.
        var sendCommandTime = Duration.ZERO
        var responseTime = Duration.ZERO

        // Declared as a local function so it can write the enclosing `sendCommandTime`.
        suspend fun sendCommandTimed(): Result<Unit, DeviceCommandException> {
            val timeSource = TimeSource.Monotonic.markNow()
            val resultFuture = sendCommandInternal(command)
            sendCommandTime = timeSource.elapsedNow()
            return resultFuture
        }

        // A failed precondition short-circuits everything: nothing is sent and `command.run()` is
        // never awaited.
        val preconditionResult = checkPreconditions(command)
        val rawResult =
            if (preconditionResult.isSuccess) {
                val sendCommandResultTimedIn = sendCommandTimed()
                if (sendCommandResultTimedIn.isSuccess) {
                    // Wait for the command's result; a failure here is reported as a result timeout
                    val timeSource = TimeSource.Monotonic.markNow()
                    val resultFuture = command.run()
                    responseTime = timeSource.elapsedNow()

                    if (resultFuture.isFailure) {
                        failure(
                            DeviceCommandResultTimeoutException(
                                command,
                                resultFuture.error,
                            )
                        )
                    } else resultFuture
                } else sendCommandResultTimedIn
            } else preconditionResult
        // Every failure above is a DeviceOperationException and the only success is the command's
        // own value, so the cast changes only the declared types.
        @Suppress("UNCHECKED_CAST")
        val result = (rawResult as Result<T, DeviceOperationException>).toCommandResult(command)

        // The hook is skipped entirely while no connection mode is set, so such commands are only
        // logged on failure.
        if (connectionMode != null) {
            commandHook.onCommandSent(
                deviceId,
                command,
                connectionMode!!,
                result,
                sendCommandTime,
                responseTime
            )
        }
        if (result.isFailure) {
            logger.warnWithThrowable(
                result.error,
                "Command failed: #${command.id} $command",
            )
        }
        return result
    }

    /**
     * The manager is created on first access through the `Lazy`, not when the connection is
     * constructed.
     */
    val matterManager: LockMatterManager
        get() = matterManagerLazy.value

    override fun observeDeviceNotifications(sinceTimestamp: Long): Flow<Notification> {
        return matterManager.eventsSince(sinceTimestamp)
    }

    /**
     * Connected and available are the same stream here.
     */
    override val connectedFlow: Flow<Boolean>
        get() = availableFlow

    /**
     * `flatMapLatest` drops the device flow whenever support turns false and emits null, which
     * maps to false; `distinctUntilChanged` suppresses repeated equal states.
     */
    override val availableFlow: Flow<Boolean>
        get() = observeIsConnectionSupported().flatMapLatest { isConnected ->
            when (isConnected) {
                true -> matterManager.doorLockDeviceFlow
                false -> flowOf(null)
            }
        }.map { it?.isOnline() ?: false }.distinctUntilChanged()

    companion object {
        private val logger = AugustLogging.getLogger("MatterConnection")
    }
}
