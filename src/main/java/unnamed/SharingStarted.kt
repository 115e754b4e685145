/*
 * Strategy that turns a subscriptionCount source into a flow of sharing commands, with two ready
 * instances and a factory for timeout-based strategies.
 */
package unnamed

interface SharingStarted {

    fun share(subscriptionCount: InteractionClientProvider<Int>): Flow<SharingCommand>

    companion object {

        val eagerly: SharingStarted = EagerlySharingStrategy()

        val lazily: SharingStarted = LazilySharingStrategy()

        // By default there is no stop delay and replay expiry is Long.MAX_VALUE; both values go to
        // StartedWithTimeout without being checked here.
        fun start(stopTimeoutMillis: Long = 0L, replayExpirationMillis: Long = Long.MAX_VALUE): SharingStarted {
            return StartedWithTimeout(stopTimeoutMillis, replayExpirationMillis)
        }
    }
}
