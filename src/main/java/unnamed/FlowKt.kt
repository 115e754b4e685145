/*
 * Coroutine flow helpers: one collects a flow in the owner's lifecycleScope only while its
 * lifecycle is at least minState, the other updates a state flow by compare-and-set and reports
 * whether the value changed.
 */
@file:JvmName("FlowKt")

package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

fun <T> Flow<T>.collectWithLifecycle(
    lifecycleOwner: LifecycleOwner,
    minState: Lifecycle.State = Lifecycle.State.STARTED,
    collector: suspend (T) -> Unit) {
    lifecycleOwner.lifecycleScope.launch {
        // flowWithLifecycle stops upstream collection below minState and restarts it when the
        // state is reached again.
        flowWithLifecycle(lifecycleOwner.lifecycle, minState).collect { value ->
            collector(value)
        }
    }
}


inline fun <T> MutableStateFlow<T>.getAndUpdateIfChanged(function: (T) -> T): T? {
    while (true) {
        val prev = value
        val next = function(prev)
        if (compareAndSet(prev, next)) {
            // Loops until no concurrent write intervened, so function may run more than once;
            // returns null when it produced an equal value.
            return next.takeUnless { it == prev }
        }
    }
}
