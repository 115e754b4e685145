package unnamed

import com.tallevo.device.communication.command.core.DeviceCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Every member forwards to the wrapped connection except isObservationSupported, as
 * [DelegatingTransport] does for a [CommandProtocol].
 */
class DelegatingConnection(context: CommandConnection) : CommandConnection {
  private val delegate: CommandConnection = context

  override val connection: TimestampedEventSource
    get() = delegate.connection

  override val scope: CoroutineScope
    get() = delegate.scope

  // Always reported as supported, independent of the wrapped connection.
  override val isObservationSupported: Boolean
    get() = true

  override val deviceId: String
    get() = delegate.deviceId

  override suspend fun sendCommand(command: DeviceCommand<*>) {
    delegate.sendCommand(command)
  }

  override fun observeDeviceNotifications(sinceTimestamp: Long): Flow<Notification2> =
    delegate.observeDeviceNotifications(sinceTimestamp)
}
