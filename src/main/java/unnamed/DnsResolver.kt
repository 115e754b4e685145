/*
 * Resolves a hostname to its list of addresses. The shared SYSTEM instance asks the platform's
 * InetAddress lookup and returns every address it reports as a list.
 */
package unnamed

import java.net.InetAddress
import java.net.UnknownHostException

interface DnsResolver {
    @Throws(UnknownHostException::class)
    fun lookup(hostname: String): List<InetAddress>

    companion object {

        /**
         * A DNS resolver that uses the system default through [InetAddress].
         */
        @JvmField
        val SYSTEM: DnsResolver = SystemDnsResolver()

        private class SystemDnsResolver : DnsResolver {

            override fun lookup(hostname: String): List<InetAddress> {
                return try {
                    val addresses = InetAddress.getAllByName(hostname)
                    addresses.toList()
                } catch (e: NullPointerException) {
                    // A NullPointerException from the platform lookup is rethrown as
                    // UnknownHostException with the original as its cause, so callers only need to
                    // handle the declared exception.
                    val unknownHostException = UnknownHostException(
                        "Broken system behaviour for dns lookup of $hostname"
                    )
                    unknownHostException.initCause(e)
                    throw unknownHostException
                }
            }
        }
    }
}
