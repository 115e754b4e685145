package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow

interface ObservableSharedFlow<T> : SharedFlow<T>, FlowCollector<T> {
    /**
     * Emits [value] without suspending and tells whether it was accepted.
     */
    public fun tryEmit(value: T): Boolean

    /**
     * The number of subscribers of this flow.
     */
    public val subscriptionCount: ValueProvider<Int>

    /**
     * Resets the replay cache of this flow.
     */
    public fun resetReplayCache()

    /**
     * Suspending counterpart of tryEmit, overriding the emit declared in a supertype.
     */
    override suspend fun emit(value: T)
}
