/*
 * Single-method contract turning a wrapped network into a suspend requester.
 */
package unnamed

fun interface NetworkMapper {
    fun mapNetwork(network: NetworkWrapper): SuspendRequester
}
