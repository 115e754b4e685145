/*
 * Exposes the application process's lifecycle state as a flow shared on a Default-dispatcher
 * scope. Upstream collection runs only while there are subscribers, and replayExpirationMillis of
 * 0 resets the cached value to null as soon as the last one leaves.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn

/**
 * Tracks latest lifecycle state of the application process and stores the state internally.
 */
class LifecycleStateHolder {
    private val scope = CoroutineScope(Dispatchers.Default)
    private val state = ProcessLifecycleOwner.get().lifecycle.asFlow()
            .stateIn(scope, SharingStarted.WhileSubscribed(replayExpirationMillis = 0), null)

    /**
     * filterNotNull hides the initial null until a real state arrives.
     */
    fun getState(): Flow<Lifecycle.State> = state.filterNotNull()
}
