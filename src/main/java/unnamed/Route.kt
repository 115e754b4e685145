/*
 * One path to a server: an address, a proxy and the socket address to connect to. Equality and
 * hashing use all three fields.
 */
package unnamed

import java.net.InetSocketAddress
import java.net.Proxy

class Route(
    val address: Address,
    val proxy: Proxy,
    val socketAddress: InetSocketAddress
) {
    /**
     * True only when address.k() is non-null and the proxy type is HTTP; a direct or SOCKS proxy
     * gives false.
     */
    fun requiresTunnel() = address.k() != null && proxy.type() === Proxy.Type.HTTP

    override fun equals(other: Any?): Boolean =
        other is Route &&
            other.address == address &&
            other.proxy == proxy &&
            other.socketAddress == socketAddress

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + address.hashCode()
        result = 31 * result + proxy.hashCode()
        result = 31 * result + socketAddress.hashCode()
        return result
    }

    /**
     * Only the socket address is printed, so two routes that differ in address or proxy can print
     * the same.
     */
    override fun toString() = "Route{$socketAddress}"
}
