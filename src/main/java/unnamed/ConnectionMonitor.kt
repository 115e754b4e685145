package unnamed

/** Waits until a device (a bridge, a doorbell) is reachable through the server. */
interface ConnectionMonitor {
    /**
     * Blocks until the device answers through the server or the timeout passes; a timeout of zero
     * or less means the monitor's own default. True when the device was reached.
     */
    fun waitForServerConnection(timeoutOverrideMs: Long): Boolean
}
