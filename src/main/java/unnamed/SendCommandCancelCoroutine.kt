/*
 * Reports a cancellation to a device command by passing the stored exception to its onFailure
 * handler.
 */
package unnamed

import com.tallevo.device.communication.command.core.DeviceCommand
import java.util.concurrent.CancellationException

class SendCommandCancelCoroutine(
    private val command: DeviceCommand<*>,
    private val exception: CancellationException,
) {

    suspend operator fun invoke() {
        command.onFailure(exception)
    }
}
