/*
 * Presents an upstream flow whose collection, through FirmwareUpdateResultCollector, forwards only
 * firmware version update events.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FirmwareUpdateResultFlow(
    private val upstream: Flow<Any>,
) : Flow<Any> {

    override suspend fun collect(collector: FlowCollector<Any>) = upstream.collect(
        collector = FirmwareUpdateResultCollector(
            downstream = collector,
        ),
    )
}
