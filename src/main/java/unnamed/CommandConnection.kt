package unnamed

import com.tallevo.device.communication.command.core.DeviceCommand
import kotlinx.coroutines.flow.Flow

/** A connection that sends commands and exposes the device notifications it receives. */
public interface CommandConnection : DeviceNotificationSource {
  public val connection: TimestampedEventSource

  public suspend fun sendCommand(command: DeviceCommand<*>)

  /**
   * Default reads from connection, so implementers that only provide connection and sendCommand
   * get this source.
   */
  public override fun observeDeviceNotifications(sinceTimestamp: Long): Flow<Notification2> {
    return connection.eventsSince(sinceTimestamp)
  }
}
