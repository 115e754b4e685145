/*
 * Repeatedly tries to open a BLE connection to one lock for auto-unlock before a deadline measured
 * in minutes. connectToLock tags the device tracker and gets a typed BLE connection. It then waits
 * briefly for the device to appear as reachable and loops over connection attempts, posting a
 * notification after each failure. The loop ends on success, on a LINK_UNAVAILABLE error, at the
 * deadline, or when the caller's callback reports completion. connectToLockBlocking wraps the same
 * call for callers outside coroutines.
 */
package unnamed

import android.content.Context
import android.os.SystemClock
import androidx.compose.runtime.internal.StabilityInferred
import com.tallevo.device.communication.exception.DeviceConnectionException
import com.tallevo.device.core.model.DeviceId
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking

/**
 * Use case that connects to the lock for auto-unlock.
 */
@StabilityInferred(parameters = 0)
class AutoUnlockConnectUseCase(
    val context: Context,
    val deviceTracker: DeviceTracker,
    val deviceConnectionService: DeviceConnectionService,
) {

    companion object {
        private val logger = LunaLoggerFactory.getLogger("AutoUnlockConnectUseCase")
    }

    /**
     * Establish connection with the lock @param[deviceId].
     *
     * @param timeoutMinutes minutes to try to connect to lock
     * @param isServiceCompleted boolean provider to stop connection loop
     */
    suspend fun connectToLock(
        deviceId: DeviceId,
        timeoutMinutes: Long,
        isServiceCompleted: () -> Boolean
    ): Result<Unit, DeviceConnectionException> {
        logger.debug("Connecting to lock... @ $deviceId")

        val service = deviceTracker
        // The returned handle is released in the finally block, so every exit path releases it,
        // including a thrown exception.
        val releaseHandle = service.addTag("AutoUnlockConnect")
        val typedDeviceService = deviceConnectionService.getTypedConnectionOf<DeviceConnection2>(
            deviceId = deviceId,
            connectionType = ConnectionType.BLE
        )

        // For example, timeoutMinutes = 2 gives 120000 ms, so no new attempt starts once
        // elapsedRealtime passes start + 120000. elapsedRealtime keeps counting through deep sleep
        // and ignores wall-clock changes.
        val timeoutMillis = TimeUnit.MINUTES.toMillis(timeoutMinutes)
        val startTimeMillis = SystemClock.elapsedRealtime()
        val endTimeMillis = startTimeMillis + timeoutMillis
        try {
            val availableDevices = service.observeReachableDeviceIds(ConnectionType.BLE)
            // A null result means the device was not seen within 10000 ms. That only logs a
            // warning, and connection attempts still go ahead.
            val hasDevice = availableDevices.awaitWithTimeoutOrNull(10_000L) { devices ->
                devices.contains(deviceId)
            }
            if (hasDevice == null) {
                logger.warn("Device is unreachable @ $deviceId")
            }

            var counter = 0
            var isNotificationInvoked = false
            var reportedException: DeviceConnectionException? = null
            // The do-while always makes at least one attempt, even with a zero timeout or a
            // service that has already completed.
            do {
                counter++
                logger.info("Connection attempt $counter @ $deviceId...")

                val maxAttemptDurationMillis = 60_000L
                val intermediateResult =
                    typedDeviceService.awaitConnection(maxAttemptDurationMillis)
                if (intermediateResult.isSuccess) {
                    logger.info("Successfully connected to device @ $deviceId")
                    return success(Unit)
                } else if (intermediateResult.isFailure) {
                    reportedException = intermediateResult.error
                    // A LINK_UNAVAILABLE status sets the flag that stops any further attempts
                    // after this one.
                    if (reportedException.status == "LINK_UNAVAILABLE") {
                        isNotificationInvoked = true
                    }
                    // Pre-incrementing the shared counter gives each failure notification a new
                    // id.
                    AutoUnlockNotifications.showNotification(
                        context,
                        "Connection failed at attempt $counter",
                        ++AutoUnlockNotifications.notificationIdCounter
                    )
                }
            } while (!isNotificationInvoked
                && SystemClock.elapsedRealtime() < endTimeMillis
                && !isServiceCompleted()
            )

            LunaEvent("Auto-Unlock")
                .put("UNLOCK_OP", "Failure to connect")
                .send()

            // This holds the error from the most recent failed attempt.
            val nnLastError = checkNotNull(reportedException) { "lastError is null" }
            return failure(nnLastError)
        } finally {
            releaseHandle.release()
        }
    }

    /**
     * See [connectToLock], this variant is blocking. Use only where asynchronous operation is not
     * needed.
     */
    fun connectToLockBlocking(
        deviceId: DeviceId,
        timeoutMinutes: Long,
        isServiceCompleted: () -> Boolean
    ): Result<Unit, DeviceConnectionException> {
        // This blocks the calling thread for as long as the attempt loop runs.
        return runBlocking {
            connectToLock(deviceId, timeoutMinutes, isServiceCompleted)
        }
    }
}
