/*
 * Responds to a cancelled firmware transfer by querying the device's current transfer state and
 * mapping it to a cleanup action. The action is one of five: nothing, a pause command, an abort
 * command, a finish command, or a forced disconnect raised as an exception. Each chosen action is
 * logged with the state before it runs.
 */
package unnamed

import com.tallevo.device.communication.exception.DeviceOperationCancellationException
import java.util.concurrent.CancellationException

/**
 * Handles cancellation of active firmware transfer flow.
 */
class TransferCancellationHandler(
    private val task: EuropaFirmwareUpdateTask,
    private val cancellation: CancellationException
) {
    suspend operator fun invoke() {
        val currentProgress = task.queryProgressOrNull(FirmwareTransferState.IDLE)
        // If the progress query returns null, the handler returns at once and nothing is logged or
        // sent.
        val state = currentProgress?.state ?: return
        val cancellationAction = CancellationActionMapper.getCancellationAction(state)
        EuropaFirmwareUpdateTask.logger.warn(
            "transferFirmwareImage() flow has been canceled: state=$state, action=$cancellationAction..."
        )
        when (cancellationAction) {
            CancellationAction.NONE -> Unit
            CancellationAction.SEND_PAUSE ->
                task.sendCommand(FirmwareCommand.PAUSE_OTA)
            CancellationAction.SEND_ABORT ->
                task.sendCommand(FirmwareCommand.ABORT)
            CancellationAction.SEND_FINISH ->
                task.sendCommand(FirmwareCommand.FINISH)
            // The incoming cancellation is passed as the cause, so callers can see what triggered
            // the forced disconnect.
            CancellationAction.DISCONNECT ->
                throw DeviceOperationCancellationException("Force disconnect", cancellation, true)
        }
    }
}
