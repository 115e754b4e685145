/*
 * Wraps an upstream flow so that each collection goes through ClearUserCredentialCollector, which
 * keeps only user change notifications.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ClearUserCredentialFlow(
    private val upstream: Flow<Any>,
) : Flow<Any> {

    override suspend fun collect(collector: FlowCollector<Any>) {
        upstream.collect(ClearUserCredentialCollector(collector))
    }
}
