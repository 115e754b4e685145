/*
 * Turns each lifecycle state from the source flow into a permission status, collecting it through
 * PermissionStatusMapper for the given permission.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PermissionStatusFlow(
    private val flow: Flow<Lifecycle.State>,
    private val provider: PermissionStatusProvider,
    private val permission: String,
) : Flow<PermissionStatus> {
    override suspend fun collect(collector: FlowCollector<PermissionStatus>) {
        flow.collect(PermissionStatusMapper(collector, provider, permission))
    }
}
