package unnamed

import java.io.IOException
import java.io.InterruptedIOException
import java.net.ProtocolException
import java.net.UnknownServiceException
import java.security.cert.CertificateException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSocket

internal class ConnectionSpecSelector(private val connectionSpecs: List<ConnectionSpec>) {
    /**
     * The index of the next connection spec to try.
     */
    protected var nextSpecIndex: Int = 0

    private var isFallbackPossible = false

    private var isFallback = false

    /*
     * Configures and returns the next [ConnectionSpec] to attempt for the given [SSLSocket].
     *
     * @param sslSocket the socket to configure
     * @return [ConnectionSpec] to attempt; never `null`
     * @throws IOException if no specifications are compatible with given [SSLSocket]
     */
    @Throws(IOException::class)
    fun configureSecureSocket(sslSocket: SSLSocket): ConnectionSpec {
        var spec: ConnectionSpec? = null
        var i : Int = nextSpecIndex
        val size = connectionSpecs.size

        while (i < size) {
            val candidate = connectionSpecs[i]
            if (candidate.isCompatible(sslSocket)) {
                spec = candidate
                // Advance past the chosen spec so a retry after a failed handshake starts with the
                // next candidate, not the same one.
                nextSpecIndex = i + 1
                break
            }
            i++
        }

        // Reached when no spec from nextSpecIndex on is compatible, including when every spec has
        // already been tried.
        spec ?: run {
            throw UnknownServiceException(
                "Unable to find acceptable protocols. isFallback=$isFallback, modes=$connectionSpecs, " +
                        "supported protocols=${sslSocket.enabledProtocols!!.contentToString()}")
        }

        // Checked after nextSpecIndex has moved, so it looks only at specs after the chosen one.
        isFallbackPossible = hasRemainingCompatibleSpec(sslSocket)
        spec.configure(sslSocket, isFallback)

        return spec
    }

    /*
     * This method verifies, should retry handshake
     *
     * @param e | last occurred handshake exceptions [IOException]
     */
    fun shouldRetry(e: IOException): Boolean {
        // Any further attempt is a fallback.
        isFallback = true
        // isFallback is already set above, so even a refused retry marks any later
        // configureSecureSocket call as a fallback.
        if (!isFallbackPossible) return false

        if (e is ProtocolException) return false

        if (e is InterruptedIOException) return false

        // Certificate problems are not retried.
        if (e is SSLHandshakeException && e.cause is CertificateException) return false

        if (e is SSLPeerUnverifiedException) return false

        // Only SSLException and its subtypes reach a retry; any other IOException is not retried.
        return e is SSLException
    }

    /**
     * Returns true if a spec from [nextSpecIndex] on is compatible with the socket.
     *
     * @param sslSocket | [SSLSocket], used for reference
     */
    fun hasRemainingCompatibleSpec(sslSocket: SSLSocket) : Boolean {
        var i = nextSpecIndex
        val size = connectionSpecs.size

        while (i < size) {
            if (connectionSpecs[i].isCompatible(sslSocket)) {
                return true
            }
            i++
        }

        return false
    }
}
