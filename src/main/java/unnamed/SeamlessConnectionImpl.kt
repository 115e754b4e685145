/*
 * Routes device commands to one of a device's underlying connections and exposes combined
 * connected and available state. executeOnConnection narrows a command's connection types to those
 * that speak the device's command protocol and that the device currently supports.
 * selectConnection then picks one commander from them by a fixed fallback order. Locks made by
 * createLock are recorded in a shared list and hold a keep-alive handle from the controller until
 * they are released.
 */
package unnamed

import androidx.annotation.GuardedBy
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.core.model.DeviceId
import java.util.EnumSet
import javax.inject.Provider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import unnamed.SeamlessConnectionController.ConnectionMode
import unnamed.SeamlessConnectionController.KeepAliveRuleType

internal class SeamlessConnectionImpl(
  deviceId: DeviceId,
  private val deviceConnections: ConnectableDevice,
  private val deviceConnectionTypes: ConnectionTypeProvider,
  private val seamlessConnectionControllerProvider: Provider<SeamlessConnectionController>
) : AbstractConnection(
  deviceId = deviceId,
  connectionType = ConnectionType.SEAMLESS,
  deviceConnectionTypes = deviceConnectionTypes
), ConnectionFactory {
  companion object {
    private val logger = LunaLoggerFactory.getLogger("SeamlessConnection")
  }

  /**
   * Every command is routed with BLE as the preferred connection.
   */
  override suspend fun <T> execute(command: DeviceCommand<T>): Result<T, DeviceCommandException> {
    return executeOnConnection(command, ConnectionType.BLE)
  }

  /**
   * Checks in order: the single candidate; the preferred type if it is connected; BLE if it is a
   * candidate and connected; Wi-Fi if present and connected; the lowest-ordinal connected
   * candidate; Wi-Fi if present; otherwise BLE. With candidates {BLE, WIFI}, preferred BLE,
   * nothing connected and Wi-Fi present, Wi-Fi is returned. An empty candidate set still yields a
   * commander.
   */
  private suspend fun selectConnection(
    preferredConnection: ConnectionType,
    connectionTypes: Set<ConnectionType>
  ): RetryingDeviceCommander {
    // Use the only supported connection type when there is exactly one
    connectionTypes.singleOrNull()?.let { return deviceConnections.getConnection(it) }

    // Prefer the provided preferredConnection as the default connection to use if it is connected
    if (preferredConnection in connectionTypes) {
      // This suspends for the first value of connectedFlow, so a preferred connection that is not
      // connected falls through to the later checks.
      deviceConnections.getConnection<RetryingDeviceCommander>(preferredConnection)
        .takeIf { it.connectedFlow.first() }
        ?.let { return it }
    }

    val ble = deviceConnections.getConnection<RetryingDeviceCommander>(ConnectionType.BLE)
    if (preferredConnection != ConnectionType.BLE && ConnectionType.BLE in connectionTypes &&
      ble.connectedFlow.first()
    ) {
      return ble
    }

    // Wi-Fi may be absent for a device, so it is looked up with findConnection (null when absent).
    val wifi = deviceConnections.findConnection<RetryingDeviceCommander>(ConnectionType.WIFI)
    if (preferredConnection != ConnectionType.WIFI && wifi != null && wifi.connectedFlow.first()) {
      return wifi
    }

    // The intersection keeps connected types the command cannot use out of the choice.
    val connected = deviceConnections.getConnectedTypes().intersect(connectionTypes)
    if (connected.isNotEmpty()) {
      // Among connected types the command supports, the first in ConnectionType's priority order
      // (BLE, then Wi-Fi, then Matter) is chosen.
      return deviceConnections.getConnection(connected.minBy { it.ordinal })
    }

    // connected is always empty here, so the BLE test holds and Wi-Fi is returned whenever it
    // exists.
    if (wifi != null && ConnectionType.BLE !in connected) {
      return wifi
    }

    return ble
  }

  private suspend fun <T> executeOnConnection(
    command: DeviceCommand<T>,
    preferredConnection: ConnectionType
  ): Result<T, DeviceCommandException> {
    val protocol = deviceType.commandProtocol

    // Candidates are the protocolSupport types whose protocol list contains the device's protocol,
    // intersected with the first supported-types value. For example, support {BLE:[p], WIFI:[q]}
    // with protocol p and supported {BLE, MATTER} gives {BLE}.
    return selectConnection(
      preferredConnection = preferredConnection,
      connectionTypes = command.protocolSupport
        .mapNotNullTo(EnumSet.noneOf(ConnectionType::class.java)) { (type, protocols) ->
          if (protocol in protocols) {
            type
          } else {
            null
          }
        }
        .intersect(deviceConnections.supportedConnectionTypes.first())
    ).execute(command)
  }

  /**
   * The controller is fetched from the Provider on every access instead of being cached.
   */
  private val seamlessConnectionController: SeamlessConnectionController
    get() = seamlessConnectionControllerProvider.get()

  /**
   * Holds the currently acquired SeamlessLock instances; every add and remove synchronizes on the
   * list itself.
   */
  @GuardedBy("itself")
  private val locks = arrayListOf<Connection>()

  override fun createLock(
    keepAlive: KeepAliveRuleType,
    connectionMode: ConnectionMode,
    connectionTypes: Collection<ConnectionType>,
    tag: String
  ): Connection = SeamlessLock(tag, keepAlive, connectionMode, connectionTypes)

  /**
   * Follows the latest supported-type set. An empty set gives false; otherwise the value is true
   * while any of those connections reports connected, and repeated values are dropped.
   */
  override val connectedFlow: Flow<Boolean>
    get() = deviceConnections.supportedConnectionTypes.flatMapLatest { types ->
      if (types.isEmpty()) {
        flowOf(false)
      } else {
        val flows = types.map { deviceConnections.getConnection<RetryingDeviceCommander>(it).connectedFlow }
        combine(flows) { connected -> connected.any { it } }
      }
    }.distinctUntilChanged()

  override val availableFlow: Flow<Boolean>
    get() = deviceConnections.availableConnectionTypes.map { it.isNotEmpty() }.distinctUntilChanged()

  private inner class SeamlessLock(
    override val tag: String,
    private val keepAlive: KeepAliveRuleType,
    private val connectionMode: ConnectionMode,
    private val connectionTypes: Collection<ConnectionType>
  ) : Connection() {
    private var handle: Disposable? = null

    // acquire and release synchronize on the lock object. Each acquire adds one more list entry
    // and stores the new keep-alive handle.
    @Synchronized
    override fun acquire(): Connection {
      if (logger.isLoggable(2)) {
        logger.debug(
          "Acquiring seamless connection lock '$tag': keepAlive=$keepAlive, connections=$connectionTypes @ $deviceId..."
        )
      }

      synchronized(locks) {
        locks += this
      }
      // The request covers only this device and stays active until release disposes the handle.
      handle = seamlessConnectionController.requestKeepAlive(
        deviceIds = listOf(deviceId),
        keepAlive = keepAlive,
        connectionMode = connectionMode,
        connectionTypes = connectionTypes,
      )
      return this
    }

    @Synchronized
    override fun release() {
      if (logger.isLoggable(2)) {
        logger.debug("Releasing seamless connection lock '$tag' @ $deviceId...")
      }

      synchronized(locks) {
        locks -= this
      }
      // Clearing handle after disposing it makes a repeated release skip the controller.
      handle?.dispose()
      handle = null
    }
  }
}
