/*
 * Turns a lock's reactive Bluetooth connection into a suspending call that returns a Result. An
 * existing authorized connection succeeds at once; otherwise a connection is opened and the first
 * authorized emission within 30 seconds wins. Closing delegates to the lock.
 */
package unnamed

import androidx.annotation.Keep
import com.bradalia.luna.model.Lock
import com.bradalia.luna.utils.Result
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

@Keep
public open class LockConnection(public open val lock: Lock) {
    public open suspend fun openBleConnection(): Result<Lock> {
        return suspendCancellableCoroutine { cont ->
            if (lock.hasAuthorizedConnection()) {
                cont.resume(Result.Success(lock))
            } else {
                // Clearing any old error first keeps it from failing this new attempt in the check
                // below.
                lock.clearBluetoothConnectionError()
                val disposable = lock.openBLConnection(null)
                    .switchMap {
                        // A set error fails the stream; emissions that are not yet authorized are
                        // then filtered out until one passes or the timeout fires.
                        if (lock.bluetoothConnectionError != null) {
                            Flowable.error(Throwable("Bluetooth Error"))
                        } else {
                            Flowable.just(lock)
                        }
                    }
                    .filter { lockWithOpenConnection ->
                        lockWithOpenConnection.hasAuthorizedConnection()
                    }
                    .firstOrError()
                    .timeout(30, TimeUnit.SECONDS)
                    .subscribe(
                        { lockWithOpenConnection ->
                            cont.resume(Result.Success(lockWithOpenConnection))
                        }, { err ->
                            LOG.z(
                                "Error connecting to lock {}",
                                AugustUtils.asIdentity(lock.id),
                            )
                            cont.resume(Result.Failure(err))
                        },
                    )
                // Cancelling the caller disposes the subscription, which stops the connection
                // stream and its timer.
                cont.invokeOnCancellation { disposable.dispose() }
            }
        }
    }

    public open fun closeConnection() {
        lock.closeBLConnection()
    }

    public open fun closeConnectionNow() {
        // Passes 0 instead of using the lock's no-argument close.
        lock.closeBLConnection(0)
    }

    private companion object {
        private val LOG = LoggerProvider.l(LockConnection::class.java.simpleName)
    }
}
