package unnamed

import com.tallevo.device.communication.exception.DeviceConnectionException
import kotlinx.coroutines.flow.SharedFlow

interface BleConnectionDriver : RetryingDeviceCommander {
  /** The connection states of this [BleConnectionDriver]. */
  val connectionStates: SharedFlow<ConnectionState>

  /**
   * Has no timeout of its own; connectWithTimeout bounds the wait.
   */
  suspend fun connect(): Result<ConnectionState.Ready, DeviceConnectionException>

  /**
   * Connects this [BleConnectionDriver], waiting at most [connectTimeoutMillis].
   */
  suspend fun connectWithTimeout(
    connectTimeoutMillis: Long,
  ): Result<ConnectionState.Ready, DeviceConnectionException>

  /**
   * Disconnects this [BleConnectionDriver].
   */
  suspend fun disconnect(timeoutMillis: Long = 1000L)

  /**
   * Closes the connection.
   */
  fun close()

  /**
   * Waits for a Ready state, returning a DeviceConnectionException result if the timeout passes
   * first.
   */
  suspend fun awaitConnection(
    timeoutMillis: Long,
  ): Result<ConnectionState.Ready, DeviceConnectionException>

  /**
   * Creates a new connection lock driven by this [BleConnectionDriver]; unsupported unless
   * overridden.
   *
   * @param connectionPriority the BLE connection priority for the underlying operations.
   */
  fun newConnectionLock(
    tag: String,
    connectionPriority: ConnectionPriority = ConnectionPriority.BALANCED,
  ): Connection = throw UnsupportedOperationException()

  /** Connection-specific default values for [BleConnectionDriver]. */
  companion object Defaults {
    /** All transport types. */
    val SUPPORTED_TRANSPORTS: Set<ConnectionType> = setOf(ConnectionType.BLE, ConnectionType.WIFI)
  }
}
