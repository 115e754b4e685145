package unnamed

import androidx.annotation.Keep
import com.bradalia.luna.model.Lock
import com.bradalia.luna.utils.Result
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Hard reference for a lock connection.  Only one connection can be open at a time.
 */
@Keep
class ManagedLockConnection {
    private var connection: LockConnection? = null
    /**
     * Once set, open always fails, and nothing shown here clears it.
     */
    var shutdownFlag = AtomicBoolean()

    /**
     * Does nothing if no connection is held. The next open then creates a new LockConnection.
     */
    fun disconnect() {
        connection?.closeConnectionNow()
        connection = null
    }

    suspend fun open(lock: Lock): Result<Lock> {
        if (shutdownFlag.get()) {
            return Result.Failure(IllegalStateException("connection shutdown"))
        }
        val connection = connection
        if (connection != null) {
            // An existing connection is reused only for the same lock.
            if (connection.lock.id != lock.id) {
                return Result.Failure(
                    IllegalStateException("still connected another lock"),
                )
            }
            // Reopens the held connection instead of creating a second one.
            return connection.openBleConnection()
        }
        // The connection is stored before opening, so a later open for another lock is refused
        // even if this open fails.
        return LockConnection(lock).run {
            this@ManagedLockConnection.connection = this
            this.openBleConnection()
        } ?: Result.Failure(IllegalStateException("should be not possible"))
    }

    /**
     * The flag is set first, so open refuses new connections once teardown starts.
     */
    fun shutdown() {
        shutdownFlag.set(true)
        disconnect()
    }
}
