package unnamed

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.exception.DeviceSecurityException
import com.tallevo.device.core.exception.DeviceException
import android.content.Context
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.util.BluetoothState
import com.tallevo.foundation.util.BluetoothStateProvider
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import no.nordicsemi.android.ble.data.Data
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext

/**
 * The base of the SDK's BLE device managers (LockBleManager, KeypadBleManager): one device, the
 * hook its commands are reported to, the sink of its events and the shared services
 * (DeviceHandlerFactory builds one [Dependencies] per device).
 */
abstract class BaseBleManager(
    val deviceId: DeviceId,
    val commandHook: CommandHook,
    val deviceEventSink: DeviceEventListener,
    val context: Context,
    dependencies: Dependencies,
) {
    /** The SDK services a manager uses, shared by all managers of the factory. */
    class Dependencies(
        val deviceDataProvider: DeviceDataProvider,
        val deviceSyncService: DeviceSyncService,
        val bluetoothStateProvider: BluetoothStateProvider,
        val networkStateProvider: NetworkStateProvider,
        val appStateProvider: AppStateProvider,
        val deviceTracker: DeviceTracker,
    )

    protected val bluetoothStateProvider = dependencies.bluetoothStateProvider
    protected val deviceTracker = dependencies.deviceTracker

    abstract val logger: Logger3

    /** The device kind this manager drives (its command protocol). */
    abstract val deviceType: AugustDeviceType

    /** How long a connection lock keeps the link up without use, in ms. */
    abstract val connectionLockTimeout: Long

    /** Runs the device's security handshake and returns the access level it grants. */
    abstract suspend fun authenticate(
        authData: DeviceAuthData?,
        preferredAccessLevel: AccessLevel3?,
        connectionOptions: BleConnectOptions,
    ): AccessLevel3

    /** Whether the auth data is dropped after the given failed attempt. */
    abstract fun shouldDiscardAuth(authAttempt: Int): Boolean

    abstract fun onConnectionReadyChanged(isConnectionReady: Boolean)

    /** Decrypts and parses one notification of the device's (secure) channel. */
    abstract suspend fun decodeReceivedNotificationData(data: ByteArray, secure: Boolean): DecryptedPayload?

    private suspend fun handleOtaNotificationData(data: Data, channel: OtaChannel) {
        try {
            val value = data.value ?: throw DeviceException("OTA notification data value is null")
            val session = firmwareUpdateSession
            if (session == null) {
                logger.info("OTA notification ignored - activeFirmwareUpdateTask is null")
                return
            }
            session.writeData(value, channel)
        } catch (e: Throwable) {
            logger.errorWithThrowable(e, "Can't handle received OTA notification")
        }
    }

    private suspend fun reconnectIfNecessaryDelayedBody(
        delayMs: Long,
        reason: DisconnectionReason,
    ) {
        delay(delayMs)

        when (reason) {
            DisconnectionReason.MAC_UNAVAILABLE -> {
                macAddressFlow.firstNotNull()
            }
            DisconnectionReason.LINK_UNAVAILABLE -> {
                bluetoothStateProvider.adapterStateFlow.awaitValue(BluetoothState.ON)
            }
            DisconnectionReason.OTA_UPDATE_COMPLETE -> {
                delay(3000)
                // Wait until the tracker reports this manager's device.
                deviceTracker.observeReachableDeviceIds(ConnectionType.BLE).first { deviceId in it }
            }
            else -> {
                // No additional prerequisites for other reasons.
            }
        }

        onReconnectCheckComplete(reason)
    }

    private suspend fun autoDisconnectAfter(delayMs: Long) {
        delay(delayMs)
        synchronized(stateLock) {
            if (currentConnectionState() !is ConnectionState.Ready) {
                return@synchronized
            }
            val idle = synchronized(connectionLockPool.entries) {
                activeOperations.get() == 0 && connectionLockPool.entries.isEmpty()
            }
            if (idle) {
                disconnectWithReason(DisconnectionReason.CLIENT_INACTIVITY)
            }
        }
    }

    private suspend fun <T> runOperation(work: suspend () -> T) = work()

    private fun isNotDisconnecting(state: ConnectionState) =
        state !is ConnectionState.Disconnecting

    private suspend fun sendCommandChecked(
        startMillis: Long,
        commandId: String,
        command: DeviceCommand<*>,
    ) {
        coroutineContext.ensureActive()
        if (System.currentTimeMillis() - startMillis > 1000L) {
            logger.info(
                "Executing command #$commandId ${command.commandName} " +
                    "@ ${describe()}..."
            )
        }

        // Validate access level before sending command
        val currentLevel = currentConnectionState().toAccessLevel()
        val requiredLevel = command.sourceType
        if (currentLevel == null || currentLevel == AccessLevel.Unknown) {
            logger.warn(
                "Unable to ensure access level for command #$commandId: " +
                    "current=$currentLevel, required=$requiredLevel"
            )
        } else if (!currentLevel.isAtMost(requiredLevel)) {
            val message = "Insufficient access level: current=$currentLevel, required=$requiredLevel"
            if (DeveloperSettings.defaultInstance.shouldIgnoreAccessLevel()) {
                logger.warn("Ignoring access level violation for command #$commandId - $message")
            } else {
                throw DeviceSecurityException(message)
            }
        }

        val operation = createCommandOperation(command, command.commandName)
        command.executeOnBLE(operation)
    }

    private suspend fun cancelCommand(
        command: DeviceCommand<*>,
        cause: CancellationException,
    ) {
        command.cancel(cause)
    }

    private fun isInitializingOrReady(state: ConnectionState): Boolean =
        state == ConnectionState.Initializing || state is ConnectionState.Ready

    private fun connectResult(connected: Boolean): Boolean = connected

    private suspend fun emitTransferError(
        collector: FlowCollector<UpdateState>,
        cause: Throwable,
    ) {
        collector.emit(UpdateState.UpdateFailed(cause as Exception))
    }
}
