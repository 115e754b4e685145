/*
 * Adapts a BaseBleManager to the AbstractDirectConnection contract for the BLE connection type.
 * Nearly every override forwards straight to the manager, so commands, notifications, firmware
 * transfers, keep-alives, wake locks, state and options are all handled there rather than in this
 * class. close and disconnectWithReason both end in the manager's disconnectWithReason, with close
 * passing CLIENT.
 */
package unnamed

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.exception.DeviceConnectionException
import com.tallevo.device.core.model.Chipset
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

class BleDeviceConnection(
  deviceId: DeviceId,
  private val bleManager: BaseBleManager,
  deviceConnectionTypes: ConnectionTypeProvider,
  commandHook: CommandHook
) : AbstractDirectConnection(deviceId, ConnectionType.BLE, deviceConnectionTypes, commandHook), TestableDataSource, ScreenStateProvider {

  init {
    // Registered in init, so the journal receives state changes from the moment the connection is
    // constructed.
    bleManager.setConnectionStateListener(::updateConnectionJournal)
  }

  override fun disconnectWithReason(reason: DisconnectionReason) {
    bleManager.disconnectWithReason(reason)
  }

  override val logger: Logger = bleLogger

  override fun createLoggedWakeLock(
    tag: String,
    connectionPriority: ConnectionPriority,
    loggable: Boolean
  ): Connection = bleManager.createConnectionLock(tag, connectionPriority, loggable)

  override suspend fun sendCommandInternal(command: DeviceCommand<*>): Result<Unit, DeviceCommandException> {
    // The second argument is false for every command sent through this connection.
    return bleManager.sendCommand(command, false)
  }

  override fun observeDeviceNotifications(sinceTimestamp: Long): Flow<Notification2> {
    return bleManager.observeDeviceNotifications(sinceTimestamp)
  }

  override val state: ConnectionStats
    get() = bleManager.state

  override fun close() {
    // Closing uses the same manager call as disconnectWithReason, with the reason fixed to CLIENT.
    bleManager.disconnectWithReason(DisconnectionReason.CLIENT)
  }

  override suspend fun awaitConnection(timeoutMillis: Long): Result<ConnectionState.Ready, DeviceConnectionException> {
    // The superclass wait, with its timeout, runs inside the manager's pendingConnection block, so
    // the manager wraps the whole wait and its result is what this method returns.
    return bleManager.pendingConnection {
      super.awaitConnection(timeoutMillis)
    }
  }

  val services: List<Connection>
    get() = bleManager.connectionLocks

  override val connectionStates: SharedFlow<ConnectionState>
    get() = bleManager.connectionStateFlow

  override fun updateFirmware(
    firmwareImage: FirmwareUpdateImage,
    chipset: Chipset?
  ): Flow<UpdateState> {
    return bleManager.transferFirmwareUpdate(firmwareImage, chipset)
  }

  override fun sendKeepAlive() {
    bleManager.sendKeepAlive()
  }

  override fun applyOptions(options: BleConnectOptions?) {
    // A null value is replaced by BleConnectOptions.Default, so the manager never receives
    // null options.
    bleManager.setConnectionOptions(options ?: BleConnectOptions.Default)
  }

  companion object {
    /**
     * Shared by all instances through the companion and returned by the logger override.
     */
    private val bleLogger = AugustLogging.getLogger("BleConnection")
  }
}
