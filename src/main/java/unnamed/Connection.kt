package unnamed

/**
 * A held claim on a device connection (a bridge connection-pool lock, a seamless keep-alive, a
 * BLE wake lock): acquire() takes it and hands it back, release() gives it up.
 */
abstract class Connection {
    abstract val tag: String

    open val priority: ConnectionPriority
        get() = ConnectionPriority.BALANCED

    open fun isLoggable(): Boolean = false

    open fun acquire(): Connection {
        onAcquired()
        return this
    }

    open fun release() {
        onReleased()
    }

    protected open fun onAcquired() {}

    protected open fun onReleased() {}
}
