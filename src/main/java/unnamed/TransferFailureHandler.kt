/*
 * Cleans up when a transfer ends. It stops the connection, clears the manager's active firmware
 * update and logs an info message only when the cause is a cancellation. A null cause or any other
 * error is not logged here.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal class TransferFailureHandler(
    private val connection: Connection,
    private val manager: BaseBleManager,
) {
    suspend operator fun invoke(collector: FlowCollector<UpdateState>, cause: Throwable?) {
        connection.stop()
        BaseBleManager.setActiveFirmwareUpdate(manager, null)

        if (cause is CancellationException) {
            manager.logger2.info(cause, "Firmware update canceled")
        }
    }
}
