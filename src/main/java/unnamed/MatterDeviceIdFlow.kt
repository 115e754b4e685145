package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each device info to the ids of its home device, or to null when it has neither id.
 */
public class MatterDeviceIdFlow(
    private val upstream: Flow<DeviceInfo?>
) : Flow<LockMatterManager.DeviceProperties?> {
    /**
     * A null device info upstream becomes a null downstream; it is never skipped.
     */
    override suspend fun collect(collector: FlowCollector<LockMatterManager.DeviceProperties?>) {
        upstream.collect(MatterDeviceIdCollector(collector))
    }
}
