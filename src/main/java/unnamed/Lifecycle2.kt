package unnamed

/**
 * Start and stop hooks. Nothing here enforces the order of the calls.
 */
interface Lifecycle2 {
    fun start()

    fun stop()
}
