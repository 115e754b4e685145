/*
 * Sends one BLE unlock command to a device and retries it until it succeeds, 60 attempts are used,
 * a time deadline passes or the caller reports the service completed. Each retry check posts a
 * notification, and a final failure adds a notification and an analytics event. The device-usage
 * tag is released on every exit, the result is logged to activity history, and the value is
 * reduced to Unit. The blocking variant wraps the suspend call for callers outside coroutines.
 */
package unnamed

import android.content.Context
import android.os.SystemClock
import androidx.compose.runtime.internal.StabilityInferred
import com.tallevo.device.communication.command.LockActionCommand
import com.tallevo.device.communication.command.LockActionCommand.LockAction
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.model.LockOperation
import com.tallevo.device.core.model.DeviceId
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking

@StabilityInferred(parameters = 0)
class AutoUnlockOperationUseCase(
    private val context: Context,
    private val deviceTracker: DeviceTracker,
    private val deviceConnectionService: DeviceConnectionService,
    private val activityLoggingManager: LockActivityLogger,
) {
    // region Operations
    suspend fun sendUnlockOperation(
        deviceId: DeviceId,
        timeoutMinutes: Long,
        isServiceCompleted: () -> Boolean,
    ): Result<Unit, DeviceCommandException> {
        LOGGER.info("Performing auto-unlock @ $deviceId...")

        // Track this device's usage
        val tracker = deviceTracker.addTag("AutoUnlockOperation")
        // Passes deviceId with ConnectionType.BLE, so commands to this device go through its BLE
        // connection.
        val connection = deviceConnectionService.getUntypedConnectionOf(
            deviceId = deviceId,
            connectionType = ConnectionType.BLE
        )

        // For example, timeoutMinutes = 5 gives 300000 ms.
        val timeoutMillis = TimeUnit.MINUTES.toMillis(timeoutMinutes)
        // The deadline uses elapsedRealtime, a monotonic clock, so wall-clock changes cannot
        // stretch or cut the retry window.
        val endTimeMillis = SystemClock.elapsedRealtime() + timeoutMillis
        return try {
            // The retryIf check first posts a notification with a new id from the shared counter.
            // It then allows another attempt only while the deadline is ahead and
            // isServiceCompleted() is false. Each attempt builds a fresh command tagged with its
            // attempt index.
            val result = connection.send(
                maxAttempts = 60,
                retryIf = {
                    AutoUnlockNotifications.showNotification(
                        context,
                        "Unlock failed at attempt $attemptIndex",
                        ++AutoUnlockNotifications.notificationIdCounter
                    )
                    val currentTimeMillis = SystemClock.elapsedRealtime()
                    currentTimeMillis < endTimeMillis && isServiceCompleted().not()
                },
                command = {
                    LockActionCommand(action = LockAction.Unlock)
                        .setTag("AutoUnlock-$attemptIndex")
                }
            )

            if (result.isSuccess) {
                val result = result.value
                LOGGER.info("Successfully auto-unlocked @ $deviceId")
            }

            // On failure, the failure is logged, a last notification is posted and a "Failed to
            // Unlock" event is sent.
            if (result.isFailure) {
                val fail = result.cause as DeviceCommandException
                LOGGER.debugWithThrowable(
                    t = fail,
                    msg = "Unable to auto-unlock @ $deviceId"
                )
                AutoUnlockNotifications.showNotification(
                    context,
                    "Unlock failed at last attempt",
                    ++AutoUnlockNotifications.notificationIdCounter
                )
                val unlockFailed = LunaEvent(eventName = "Auto-Unlock")
                    .put("UNLOCK_OP", "Failed to Unlock")
                unlockFailed.send()
            }
            result
        } finally {
            // Runs whether send returns or throws, so the usage tag never outlives this call.
            tracker.release()
        }.also {
            // Logging only happens when the try block returns a result; an exception thrown from
            // send skips it.
            activityLoggingManager.logLockOperationResult(
                deviceId = deviceId,
                operation = LockOperation.Unlock,
                lockOperationResult = it
            )
        }.map { }
    }

    /**
     * Blocking call used to send the unlock command over BLE, which will retry automatically,
     * posting notifications every time a command fails.
     */
    fun sendUnlockOperationBlocking(
        deviceId: DeviceId,
        timeoutMin: Long,
        isServiceCompleted: () -> Boolean,
    ): Result<Unit, DeviceCommandException> {
        // Blocks the calling thread until the whole retry sequence ends, which can take up to the
        // full timeout.
        return runBlocking {
            sendUnlockOperation(
                deviceId = deviceId,
                timeoutMinutes = timeoutMin,
                isServiceCompleted = isServiceCompleted
            )
        }
    }

    // endregion

    companion object {
        private val LOGGER = LunaLoggerFactory.getLogger("AutoUnlockOperationUseCase")
    }
}
