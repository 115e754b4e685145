/*
 * Finds or builds a connection for one call to one address, then turns it into a codec for the
 * interceptor chain. intercept calls findHealthyConnection, which loops over findConnection until
 * a candidate passes its health check. findConnection tries, in order, the call's current
 * connection, a pooled one, a pooled one matching a fresh route list, and finally a newly
 * connected route. trackFailure counts failures by type, and hasMoreRoutes and getReusableRoute
 * read those counts together with the selector, selection and nextRoute fields to decide whether a
 * retry has anywhere left to go.
 */
package unnamed

import java.io.IOException
import java.net.Socket
import okhttp3.internal.connection.RouteException
import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.StreamResetException

class ConnectionFinder(
    private val connectionPool: ConnectionPool,
    val address: Address,
    private val call: RealCall,
    private val eventListener: CacheRecorder,
) {
    /**
     * Route state is built lazily in findConnection: the selector yields selections, each
     * selection yields routes, and nextRoute holds one route to try before either of them.
     */
    private var routeSelector: RouteSelector? = null
    private var routeSelection: RouteSelector.RouteSelection? = null
    private var refusedStreamCount = 0
    private var shutdownCount = 0
    private var failureCount = 0
    private var nextRoute: Route? = null

    /**
     * Extensive health checks are requested for every method except GET. A RouteException is
     * recorded through the exception from c() and rethrown unchanged; any other IOException is
     * recorded and then wrapped in a RouteException.
     */
    fun intercept(client: HttpClient, chain: InterceptorChain): ExchangeCodec {
        return try {
            findHealthyConnection(
                connectTimeoutMillis = chain.connectTimeoutMillis,
                readTimeoutMillis = chain.readTimeoutMillis,
                writeTimeoutMillis = chain.writeTimeoutMillis,
                pingIntervalMillis = client.pingIntervalMillis,
                connectionRetryEnabled = client.retryOnConnectionFailure,
                doExtensiveHealthChecks = chain.request().method != "GET"
            ).newCodec(client, chain)
        } catch (e: RouteException) {
            trackFailure(e.c())
            throw e
        } catch (e: IOException) {
            trackFailure(e)
            throw RouteException(e)
        }
    }

    @Throws(IOException::class)
    fun findConnection(
        connectTimeout: Int,
        readTimeout: Int,
        writeTimeout: Int,
        pingIntervalMillis: Int,
        connectionRetryEnabled: Boolean
    ): RealConnection {
        if (call.isCanceled()) throw IOException("Canceled")

        val callConnection = call.connection()
        if (callConnection != null) {
            var toClose: Socket? = null
            // Under the connection's lock, a connection that takes no new exchanges or points at
            // another host or port is released from the call, and its socket is kept so it can be
            // closed after the lock is left.
            synchronized(callConnection) {
                if (callConnection.noNewExchanges || !isSameHostAndPort(
                        callConnection.route().address.url)) {
                    toClose = call.releaseConnectionNoEvents()
                }
            }

            // If the call still holds a connection, no release happened, so no socket can be
            // waiting to close and the existing connection is returned.
            if (call.connection() != null) {
                check(toClose == null)
                return callConnection
            }

            toClose?.closeQuietly()
            eventListener.connectionReleased(call, callConnection)
        }

        // Reaching this point means a new connection must be found, so the failure counters start
        // again from zero for this search.
        refusedStreamCount = 0
        shutdownCount = 0
        failureCount = 0

        if (connectionPool.tryAcquire(address, call, null, false)) {
            val result = call.connection()!!
            eventListener.connectionAcquired(call, result)
            return result
        }

        // A route stored in nextRoute is used once and then cleared. Otherwise the current
        // selection's next route is taken. If there is none, a new selection is made, the pool is
        // checked again with its route list, and only then is its first route taken.
        var selectedRoute = nextRoute
        var routes: List<Route>? = null
        if (selectedRoute == null) {
            val localRouteSelection = routeSelection
            if (localRouteSelection != null && localRouteSelection.hasNext()) {
                selectedRoute = localRouteSelection.next()
            } else {
                val selector = routeSelector ?: RouteSelector(
                    address = address,
                    routeDatabase = call.client.routeDatabase,
                    call = call,
                    eventListener = eventListener
                )
                routeSelector = selector
                val newSelection = selector.next()
                routeSelection = newSelection
                routes = newSelection.routes()
                if (call.isCanceled()) throw IOException("Canceled")
                if (connectionPool.tryAcquire(address, call, routes, false)) {
                    val callResult = call.connection()!!
                    eventListener.connectionAcquired(call, callResult)
                    return callResult
                }
                selectedRoute = newSelection.next()
            }
        } else {
            nextRoute = null
        }

        // Each branch above leaves selectedRoute set from nextRoute or from next(), which is what
        // the non-null assertion relies on.
        val newConnection = RealConnection(connectionPool, selectedRoute!!)
        // While connecting, the call holds the new connection so that cancelling the call can
        // reach it; the finally block clears it even when connect throws.
        call.setConnectionToCancel(newConnection)
        try {
            newConnection.connect(
                connectTimeout,
                readTimeout,
                writeTimeout,
                pingIntervalMillis,
                connectionRetryEnabled,
                call,
                eventListener
            )
        } finally {
            call.setConnectionToCancel(null)
        }

        call.client.routeDatabase.connected(newConnection.route())

        // If the pool now supplies a connection, that one is used instead: the freshly connected
        // socket is closed and its route is kept in nextRoute for a later attempt.
        if (connectionPool.tryAcquire(address, call, routes, true)) {
            val result = call.connection()!!
            nextRoute = selectedRoute
            newConnection.socket().closeQuietly()
            eventListener.connectionAcquired(call, result)
            return result
        }

        // Otherwise the new connection is added to the pool and attached to the call while its
        // lock is held.
        synchronized(newConnection) {
            connectionPool.put(newConnection)
            call.acquireConnectionNoEvents(newConnection)
        }

        eventListener.connectionAcquired(call, newConnection)
        return newConnection
    }

    @Throws(IOException::class)
    fun findHealthyConnection(
        connectTimeoutMillis: Int,
        readTimeoutMillis: Int,
        writeTimeoutMillis: Int,
        pingIntervalMillis: Int,
        connectionRetryEnabled: Boolean,
        doExtensiveHealthChecks: Boolean
    ): RealConnection {
        // An unhealthy candidate takes no new exchanges and stops coalescing, and the search
        // repeats, failing only when
        // nextRoute, the selection and the selector are all used up.
        while (true) {
            val candidate =
                findConnection(
                    connectTimeoutMillis,
                    readTimeoutMillis,
                    writeTimeoutMillis,
                    pingIntervalMillis,
                    connectionRetryEnabled
                )
            if (candidate.isHealthy(doExtensiveHealthChecks)) return candidate
            candidate.noNewExchanges()
            candidate.noCoalescedConnections()
            if (nextRoute == null && routeSelection?.hasNext() == false && routeSelector?.hasNext() ==
                false) {
                throw IOException("exhausted all routes")
            }
        }
    }

    /**
     * Returns false until at least one failure of any kind has been recorded. After that, a stored
     * nextRoute or a reusable current route counts, and the reusable route is saved into
     * nextRoute. With no selector built yet, the answer is true.
     */
    fun hasMoreRoutes(): Boolean {
        if (refusedStreamCount != 0 || shutdownCount != 0 || failureCount != 0) {
            if (nextRoute != null) return true

            val retryRoute = getReusableRoute()
            if (retryRoute != null) {
                nextRoute = retryRoute
                return true
            }

            if (routeSelection?.hasNext() == true) return true
            return routeSelector?.hasNext() ?: true
        }
        return false
    }

    /**
     * Offers the call's current route for a retry only after at most one refused stream, at most
     * one shutdown and no other failure. For example, counts of 1, 0 and 0 pass this check, while
     * a refused count of 2 returns null. The connection must also carry no allocations and have a
     * URL matching the address.
     */
    fun getReusableRoute(): Route? {
        if (refusedStreamCount > 1 || shutdownCount > 1 || failureCount > 0) {
            return null
        }

        val reusableConnection = call.connection()
        if (reusableConnection != null) {
            synchronized(reusableConnection) {
                return if (reusableConnection.allocationCount() != 0) return null
                else if (!reusableConnection.route().address.url.sameUrl(address.url)) {
                    null
                } else {
                    reusableConnection.route()
                }
            }
        }
        return null
    }

    /**
     * Only the port and host are compared, so a URL with a different scheme but the same host and
     * port still matches.
     */
    fun isSameHostAndPort(url: HttpUrl): Boolean = url.port == address.url.port && url.host == address.url.host

    /**
     * Clears nextRoute, then adds the failure to one of three counters: a refused stream reset, a
     * connection shutdown, or anything else.
     */
    fun trackFailure(e: IOException) {
        nextRoute = null
        when {
            (e is StreamResetException) && e.errorCode == ErrorCode2.REFUSED_STREAM -> {
                refusedStreamCount++
            }
            e is ConnectionShutdownException -> {
                shutdownCount++
            }
            else -> {
                failureCount++
            }
        }
    }
}
