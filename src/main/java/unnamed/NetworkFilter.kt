/*
 * Function object that returns the given Network when the condition holds, otherwise null.
 */
package unnamed

import android.net.Network

class NetworkFilter(mCondition: (Network) -> Boolean) : (Network) -> Network? {
    private val condition: (Network) -> Boolean = mCondition

    override fun invoke(network: Network): Network? {
        return network.takeIf { condition(it) }
    }
}
