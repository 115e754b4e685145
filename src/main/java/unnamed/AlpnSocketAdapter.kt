/*
 * Checks ALPN support on an SSLSocket, sets the offered protocols for a hostname, then reads back
 * the selected protocol name, which may be null.
 */
package unnamed

import javax.net.ssl.SSLSocket

interface AlpnSocketAdapter {
    fun isAvailable(): Boolean
    fun isAlpnSupported(sslSocket: SSLSocket): Boolean
    fun configureProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol2>)
    fun selectProtocol(sslSocket: SSLSocket): String?
}
