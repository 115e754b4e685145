/*
 * Fails a device command by passing the cancellation exception to its onFailure.
 */
package unnamed

import com.tallevo.device.communication.command.core.DeviceCommand
import java.util.concurrent.CancellationException

internal suspend fun cancelCommand(command: DeviceCommand<*>, cancellation: CancellationException) {
  command.onFailure(cancellation)
}
