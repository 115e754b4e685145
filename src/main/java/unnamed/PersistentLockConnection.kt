/*
 * Keeps a lock's Bluetooth link alive by sending a no-op command every 7 seconds once a connection
 * opens successfully. A flag lets opening start the ping loop at most once per start/stop cycle,
 * and closing cancels the loop before closing the link. ensureBLEConnection first opens the
 * connection if none is open. It then runs an Rx command on the io scheduler and resumes the
 * coroutine with Result.Success or Result.Failure.
 */
package unnamed

import androidx.annotation.Keep
import com.bradalia.luna.model.Lock
import com.bradalia.luna.utils.Result
import io.reactivex.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/** Wraps a lock for maintaining a persistent connection to it */
@Keep
public class PersistentLockConnection(
    public override val lock: Lock
) : LockConnection(lock) {
    /**
     * A supervisor job means a failing or cancelled ping coroutine does not cancel the scope, so
     * the loop can be stopped and later launched again.
     */
    private val supervisorJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Default + supervisorJob)
    private var nopPingStarted = false

    override suspend fun openBleConnection(): Result<Lock> {
        return super.openBleConnection().also { connectionResult ->
            when (connectionResult) {
                is Result.Success -> {
                    LOG.debug("Connecting to lock is successful Starting noopintjob")
                    startNopPingJob()
                }

                else -> {
                    LOG.error("Error connecting to lock {}", AugustUtils.asIdentity(lock.id))
                }
            }
        }
    }

    override fun closeConnection() {
        stopNopPingJob()
        super.closeConnection()
    }

    /**
     * Executes the given BLE command, first obtaining a connection to the lock if needed
     */
    public suspend fun <T : Any> ensureBLEConnection(bleCommand: Single<T>): Result<T> {
        when {
            lock.hasOpenBLConnection() -> LOG.info("Successful BLE connection!")
            else -> {
                LOG.info("Obtaining BLE connection!")
                openBleConnection()
            }
        }

        return suspendCancellableCoroutine { continuation ->
            val disposable = bleCommand
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.io())
                .doOnSuccess { continuation.resume(Result.Success(it)) {} }
                .doOnError {
                    LOG.error(
                        "Error sending ble command",
                    )
                    // The empty lambda is the onCancellation handler for resume, so a result that
                    // arrives after cancellation is dropped.
                    continuation.resume(Result.Failure(it)) {}
                }
                .subscribe({}, {})
            continuation.invokeOnCancellation { disposable.dispose() }
        }
    }

    public fun startNopPingJob() {
        if (!nopPingStarted) {
            nopPingStarted = true
            // Sends a no-op command every 7 seconds while the scope is active
            scope.launch {
                while (isActive) {
                    LOG.debug("Sending NoOp command")
                    // Going through ensureBLEConnection lets a ping reopen a dropped link first;
                    // the 7-second delay counts from when that call returns.
                    ensureBLEConnection(Single.fromCallable { lock.sendNop() })
                    delay(7000L)
                }
            }
        }
    }

    public fun stopNopPingJob() {
        // Cancels only the ping coroutine, not the supervisor itself, so the scope stays usable
        // for a later startNopPingJob.
        supervisorJob.cancelChildren()
        nopPingStarted = false
    }

    private companion object {
        private val LOG = LoggerProvider.getLogger(PersistentLockConnection::class.java)
    }
}
