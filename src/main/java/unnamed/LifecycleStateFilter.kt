/*
 * Forwards lifecycle states to the wrapped collector only when at least STARTED, dropping
 * INITIALIZED, CREATED and DESTROYED.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.FlowCollector

internal class LifecycleStateFilter(private val collector: FlowCollector<Lifecycle.State>) : FlowCollector<Lifecycle.State> {
    override suspend fun emit(value: Lifecycle.State) {
        if (value.isAtLeast(Lifecycle.State.STARTED)) {
            collector.emit(value)
        }
    }
}
