/*
 * Turns lifecycle events into a flow of the states they lead to. The observer is added when
 * collection starts and removed when collection stops, and the first states replay up to the
 * current one.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

fun Lifecycle.asFlow(): Flow<Lifecycle.State> = callbackFlow {
    // Blocking send keeps states from being dropped, and getOrThrow fails on a closed channel.
    val observer = LifecycleEventObserver { _, event ->
        trySendBlocking(event.targetState).getOrThrow()
    }
    addObserver(observer)
    awaitClose { removeObserver(observer) }
    // A lifecycle takes observers on the main thread only, whatever thread collects.
}.flowOn(Dispatchers.Main.immediate)
