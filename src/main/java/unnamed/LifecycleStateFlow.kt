/*
 * Flow of lifecycle states that hides every state below STARTED by collecting the source through
 * LifecycleStateFilter.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LifecycleStateFlow(private val flow: Flow<Lifecycle.State>) : Flow<Lifecycle.State> {
    override suspend fun collect(collector: FlowCollector<Lifecycle.State>) {
        flow.collect(LifecycleStateFilter(collector))
    }
}
