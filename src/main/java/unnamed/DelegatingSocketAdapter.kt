/*
 * Defers ALPN handling to an adapter built by the factory on the first socket the factory accepts.
 * That adapter is cached and used for every later socket. Until it exists, protocol calls do
 * nothing or return null.
 */
package unnamed

import javax.net.ssl.SSLSocket

class DelegatingSocketAdapter(
        private val factory: Factory
) : AlpnSocketAdapter {
    private var delegate: AlpnSocketAdapter? = null

    override fun isAlpnSupported(sslSocket: SSLSocket) = factory.matchesSocket(sslSocket)

    override fun isAvailable() = true

    override fun configureProtocols(
            sslSocket: SSLSocket,
            hostname: String?,
            protocols: List<Platform.Protocol>
    ) = getDelegate(sslSocket)?.configureProtocols(sslSocket, hostname, protocols) ?: Unit

    override fun selectProtocol(sslSocket: SSLSocket): String? {
        return getDelegate(sslSocket)?.selectProtocol(sslSocket)
    }

    @Synchronized
    private fun getDelegate(sslSocket: SSLSocket): AlpnSocketAdapter? {
        // Once the delegate is set, matchesSocket is no longer checked here, so later sockets
        // reuse it without being tested.
        if (delegate == null && factory.matchesSocket(sslSocket)) {
            delegate = factory.createSocketAdapter(sslSocket)
        }

        return delegate
    }

    interface Factory {
        fun matchesSocket(sslSocket: SSLSocket): Boolean

        fun createSocketAdapter(sslSocket: SSLSocket): AlpnSocketAdapter
    }
}
