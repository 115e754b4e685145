/*
 * Negotiates ALPN on Android SSL sockets through the platform SSLSockets API. It is used only when
 * the platform reports support and the SDK level is at least 29; otherwise create returns null.
 */
package unnamed

import android.net.ssl.SSLSockets
import android.os.Build
import java.io.IOException
import javax.net.ssl.SSLSocket

internal class AndroidSocketAdapter : AlpnSocketAdapter {
  override fun isAlpnSupported(sslSocket: SSLSocket): Boolean = SSLSockets.isSupportedSocket(sslSocket)

  override fun isAvailable(): Boolean = isAndroidSupported

  override fun selectProtocol(sslSocket: SSLSocket): String? =
    sslSocket.applicationProtocol.let {
      // An empty or null negotiated protocol is reported as null, meaning no protocol was agreed.
      if (it.isNullOrEmpty()) null else it
    }

  override fun configureProtocols(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol?>,
  ) {
    try {
      SSLSockets.setUseSessionTickets(sslSocket, true)
      val parameters = sslSocket.sslParameters
      parameters.applicationProtocols =
        PlatformHolder.platform.concatenateProtocols(protocols).toTypedArray()
      // The edited parameters must be assigned back, because changes to the fetched object don't
      // reach the socket until it is set again.
      sslSocket.sslParameters = parameters
    } catch (iae: IllegalArgumentException) {
      // Platform argument errors are rethrown as IOException, so callers handle them like other
      // I/O failures.
      throw IOException("Android internal error", iae)
    }
  }

  companion object {
    /** Returns an alpn adapter if the current runtime supports it, else null. */
    fun create(): AlpnSocketAdapter? {
      return if (isAndroidSupported) AndroidSocketAdapter() else null
    }

    val isAndroidSupported: Boolean
      get() {
        return PlatformHolder.platform.isSupported() && Build.VERSION.SDK_INT >= 29
      }
  }
}
