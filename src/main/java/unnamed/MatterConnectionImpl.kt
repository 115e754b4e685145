package unnamed

import android.os.Build
import androidx.annotation.RequiresApi
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.exception.DeviceCommandResultTimeoutException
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
    private val matterManagerLazy: LazyValue<LockMatterManager>,
    private val commandHook: CommandHook,
) :
    AbstractConnection(deviceId, ConnectionType.MATTER, deviceConnectionTypes), TestOnlyHandler {

    private suspend fun sendCommandInternal(
        command: DeviceCommand<*>
    ): CommandResult<Unit, DeviceCommandException> {
        return matterManager.sendCommand(command, useFabric = false)
    }

    override suspend fun <T> execute(
        command: DeviceCommand<T>
    ): CommandResult<T, DeviceCommandException> {
        // Both stay zero for any stage that did not run, so the hook records zero for a send or
        // wait that was skipped.
        var sendCommandTime = Duration.ZERO
        var responseTime = Duration.ZERO

        suspend fun sendCommandTimed(): CommandResult<Unit, DeviceCommandException> {
            val timeSource = TimeSource.Monotonic.markNow()
            val resultFuture = sendCommandInternal(command)
            sendCommandTime = timeSource.elapsedNow()
            return resultFuture
        }

        // Each stage runs only if the one before it succeeded. The first failure is passed through
        // unchanged, so a failed precondition means nothing is sent.
        val preconditionResult = checkPreconditions(command)
        val rawResult =
            if (preconditionResult.isDone) {
                val sendCommandResultTimedIn = sendCommandTimed()
                if (sendCommandResultTimedIn.isDone) {
                    // Wait for the command's result; a failure here is reported as a result timeout
                    val timeSource = TimeSource.Monotonic.markNow()
                    val resultFuture = command.run()
                    responseTime = timeSource.elapsedNow()

                    // Any failure while waiting is reported as a result timeout, with the original
                    // failure attached as the cause.
                    if (resultFuture.isFailure) {
                        fail(
                            DeviceCommandResultTimeoutException(
                                command,
                                resultFuture.getFailure(),
                            )
                        )
                    } else resultFuture
                } else sendCommandResultTimedIn
            } else preconditionResult
        val result = rawResult.toCommandResult(command)

        // Without a connection mode nothing is recorded. Failures are still logged below.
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
                result.getFailure(),
                "Command failed: #${command.id} $command",
            )
        }
        return result
    }

    /**
     * This reads the lazy value on every access instead of keeping a copy in this class.
     */
    val matterManager: LockMatterManager
        get() = matterManagerLazy.value

    override fun observeDeviceNotifications(sinceTimestamp: Long): Flow<Notification> {
        return matterManager.observeDeviceNotifications(sinceTimestamp)
    }

    /**
     * Connected and available share one definition here.
     */
    override fun getConnectedFlow(): Flow<Boolean> = getAvailableFlow()

    /**
     * flatMapLatest drops the previous device flow when support changes. Unsupported, or a null
     * device, maps to false, and distinctUntilChanged suppresses repeated values.
     */
    override fun getAvailableFlow(): Flow<Boolean> =
        observeIsConnectionSupported().flatMapLatest { isConnected ->
            when (isConnected) {
                true -> matterManager.doorLockDeviceFlow
                false -> flowOf(null)
            }
        }.map { it?.isHubOnline ?: false }.distinctUntilChanged()

    companion object {
        private val logger = AugustLogging.getLogger("MatterConnection")
    }
}
