/*
 * Runs a Wi-Fi device connection by handing commands, notifications, connection locks, state and
 * disconnects to one LockBridgeManager. The listener registered at construction forwards the
 * bridge's connection state changes to updateConnectionJournal.
 */
package unnamed

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.exception.DeviceConnectionException
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.flow.SharedFlow

/**
 * Connection to a device over Wi-Fi.
 */
internal class WifiConnectionImpl(
    deviceId: DeviceId,
    private val bridgeManager: LockBridgeManager,
    deviceConnectionTypes: ConnectionTypeProvider,
    commandHook: CommandHook
) : AbstractDirectConnection(
    deviceId,
    ConnectionType.WIFI,
    deviceConnectionTypes,
    commandHook
),
    TimedDeviceCommandSource,
    TestSupport {

    init {
        bridgeManager.setConnectionStateListener(::updateConnectionJournal)
    }

    override fun createLoggedWakeLock(
        tag: String,
        connectionPriority: ConnectionPriority,
        loggable: Boolean
    ) = bridgeManager.acquireConnectionLock(tag, connectionPriority, loggable)

    override suspend fun sendCommandInternal(command: DeviceCommand<*>) =
        bridgeManager.sendCommand(command, false)

    override fun observeDeviceNotifications(sinceTimestamp: Long) =
        bridgeManager.eventsSince(sinceTimestamp)

    /**
     * Uses the connect implementation inherited from TimedDeviceCommandSource.
     */
    override suspend fun connect(): Result<ConnectionState.Ready, DeviceConnectionException> =
        super<TimedDeviceCommandSource>.connect()

    // With a positive timeout, hold a bridge connection lock while waiting and release it afterwards.
    override suspend fun awaitConnection(timeoutMillis: Long) = bridgeManager
        .takeIf { timeoutMillis > 0 }
        ?.acquireConnectionLock("connect", ConnectionPriority.BALANCED, false)
        ?.acquire()
        .let { connection ->
            try {
                // With a zero or negative timeout no lock is taken, so connection is null and
                // nothing is released afterwards.
                super.awaitConnection(timeoutMillis)
            } finally {
                // Runs in finally, so the lock is freed even if waiting throws or the coroutine is
                // cancelled.
                connection?.release()
            }
        }

    fun getConnections() = bridgeManager.getActiveConnectionLocks()

    override fun disconnectWithReason(reason: DisconnectionReason) {
        bridgeManager.disconnectAsync(reason)
    }

    /**
     * Closing does the same asynchronous disconnect as disconnectWithReason, with the reason fixed
     * to CLIENT.
     */
    override fun close() {
        bridgeManager.disconnectAsync(DisconnectionReason.CLIENT)
    }

    /**
     * Fetched from the bridge manager on each read rather than cached here.
     */
    override val connectionStates: SharedFlow<ConnectionState>
        get() = bridgeManager.getConnectionStateFlow()

    override val logger: Logger
        get() = MyLogger

    companion object {
        /**
         * One logger shared by every instance.
         */
        private val MyLogger = LoggerRegistry.getLogger("WifiConnection")
    }
}
