/*
 * Screens each update state before sending it to the producer channel. A device-operation
 * cancellation may disconnect the client first and is then rethrown. A plain cancellation that is
 * not a timeout is logged and swallowed. An early non-fatal failure is rethrown as recoverable.
 * Everything else, fatal or late failures included, is sent on unchanged.
 */
package unnamed

import com.tallevo.device.communication.exception.DeviceOperationCancellationException
import com.tallevo.device.communication.exception.RecoverableOperationException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.ProducerScope

internal class FirmwareTransferErrorHandler(
    private val manager: BaseBleManager,
    private val attempt: Int,
    private val channel: ProducerScope<UpdateState>,
) {

    suspend operator fun invoke(state: UpdateState) {
        when (state) {
            is UpdateState.UpdateFailed -> {
                when (val error = state.error) {
                    is DeviceOperationCancellationException -> {
                        if (error.shouldDisconnect) {
                            manager.disconnectWithReason(DisconnectionReason.CLIENT)
                        }
                        // The underlying cause is thrown when present. The wrapper itself is
                        // thrown only when it has no cause.
                        throw error.cause ?: error
                    }
                    else -> {
                        // a timeout is treated like any other failure below
                        if (error is CancellationException && error !is TimeoutCancellationException) {
                            manager.logger2.debug(error, "Cancellation has been received from the task")
                            // Returning here skips the send at the end, so this cancelled state
                            // never reaches the channel.
                            return
                        }
                        // only the first attempts may be retried
                        if (attempt < 3) {
                            // With attempt 2, a non-fatal error is rethrown here. At attempt 3,
                            // this whole branch is skipped and the failure is sent as
                            // UpdateFailed. A fatal failure is only logged, then falls through to
                            // the send.
                            if (BaseBleManager.isFatalUpdateFailure(manager, cause = state.error)) {
                                manager.logger2.error(error, "Fatal OTA update failure on attempt $attempt")
                            } else {
                                manager.logger2.warn(error, "Recoverable OTA update failure on attempt $attempt")
                                // retain the original cause when possible
                                if (error is RecoverableOperationException) {
                                    throw error
                                }
                                // Any other non-fatal error is wrapped, so it always surfaces as a
                                // RecoverableOperationException.
                                throw RecoverableOperationException("OTA update error", error)
                            }
                        }
                    }
                }
            }
            else -> {
                // do nothing
            }
        }
        // forward the current state
        channel.send(state)
    }
}
