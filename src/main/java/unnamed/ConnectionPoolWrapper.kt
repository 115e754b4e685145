/*
 * Holds a ConnectionPool and forwards evictAll to it. It can also build the pool on PoolTaskRunner
 * from idle-count and keep-alive settings, which default to 5 idle connections kept alive for 5
 * minutes.
 */
package unnamed

import java.util.concurrent.TimeUnit

class ConnectionPoolWrapper(
    val delegate: ConnectionPool
) {

    constructor(
        maxIdleConnections: Int,
        keepAliveDuration: Long,
        timeUnit: TimeUnit,
    ) : this(
        ConnectionPool(
            PoolTaskRunner,
            maxIdleConnections,
            keepAliveDuration,
            timeUnit
        )
    )

    constructor(): this(
        maxIdleConnections = 5,
        keepAliveDuration = 5,
        timeUnit = TimeUnit.MINUTES
    )

    fun evictAll() {
        delegate.evictAll()
    }
}
