/*
 * Turns a Flow into a hot shared or state flow: configureSharing picks upstream, buffer size,
 * overflow policy and context, shareIn or stateIn build the mutable flow, and launchSharing starts
 * a coroutine that collects upstream into it under the SharingStarted policy. The returned
 * read-only wrappers keep the launched job.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

public fun <T> MutableSharedFlow<T>.asSharedFlow(): SharedFlow<T> {
    return ReadonlySharedFlow(this, null)
}

public fun <T> MutableStateFlow<T>.asStateFlow(): StateFlow<T> {
    return ReadonlyStateFlow(this, null)
}

public fun <T> Flow<T>.configureSharing(replay: Int): SharingConfig<T> {
    // Pads the buffer so replay plus extra reaches the default capacity C; replay 1 gives C - 1
    // extra slots and a replay above C gives 0.
    var extraCapacity = replay.coerceAtLeast(Channel.CHANNEL_DEFAULT_CAPACITY) - replay
    if (this is ChannelFlow<T>) {
        // A non-null result replaces this flow as upstream, and the channel's capacity,
        // onBufferOverflow and context carry over into the config.
        val upstream = dropChannelOperators()
        if (upstream != null) {
            // -3, -2 and 0 are the special channel capacities; any other value is used as is
            if (capacity != -3 && capacity != -2 && capacity != 0) {
                extraCapacity = capacity
            } else if (onBufferOverflow == BufferOverflow.SUSPEND) {
                // With SUSPEND, capacity 0 means no extra slots, while -3 or -2 keep the padded
                // default.
                if (capacity == 0) {
                    extraCapacity = 0
                }
            } else if (replay == 0) {
                extraCapacity = 1
            } else {
                extraCapacity = 0
            }
            return SharingConfig(upstream, extraCapacity, onBufferOverflow, context)
        }
    }
    // Any other flow is collected as is, suspending on overflow, with no extra context.
    return SharingConfig(this, extraCapacity, BufferOverflow.SUSPEND, EmptyCoroutineContext)
}

public fun <T> CoroutineScope.launchSharing(
    context: CoroutineContext,
    upstream: Flow<T>,
    shared: MutableSharedFlow<T>,
    started: SharingStarted,
    initialValue: T,
): Job {
    // Non-eager policies start undispatched, running up to their first suspension before launch
    // returns.
    val r = if (started == SharingStarted.Eagerly) CoroutineStart.DEFAULT else CoroutineStart.UNDISPATCHED
    return launch(context, r) {
        if (started === SharingStarted.Eagerly) {
            upstream.collect(shared)
            return@launch
        }

        if (started === SharingStarted.Lazily) {
            // Suspends until the first subscriber appears; after that, collection is never stopped
            // by this code.
            shared.subscriptionCount.first { it > 0 }

            upstream.collect(shared)
            return@launch
        }

        // distinctUntilChanged drops repeated commands, and collectLatest cancels the running
        // collect when a new command arrives, which is how STOP ends upstream collection.
        started.command(shared.subscriptionCount).distinctUntilChanged().collectLatest { command ->
            when (command) {
                SharingCommand.START -> upstream.collect(shared)
                SharingCommand.STOP -> {}
                SharingCommand.STOP_AND_RESET_REPLAY_CACHE -> {
                    // NO_VALUE marks the shareIn case, which clears the replay cache; stateIn
                    // instead re-emits its initial value.
                    if (initialValue === NO_VALUE) {
                        shared.resetReplayCache()
                    } else {
                        shared.tryEmit(initialValue)
                    }
                }
            }
        }
    }
}

public fun <T> Flow<T>.shareIn(scope: CoroutineScope, started: SharingStarted, replay: Int): SharedFlow<T> {
    val config = configureSharing(replay)
    val shared = MutableSharedFlow<T>(replay, config.extraBufferCapacity, config.onBufferOverflow)
    @Suppress("UNCHECKED_CAST")
    val job = scope.launchSharing(config.context, config.upstream, shared, started, NO_VALUE as T)
    return ReadonlySharedFlow(shared, job)
}

public fun <T> Flow<T>.stateIn(scope: CoroutineScope, started: SharingStarted, initialValue: T): StateFlow<T> {
    // Only config.upstream and config.context are used; the computed buffer settings do not reach
    // the state flow.
    val config = configureSharing(1)
    val state = MutableStateFlow(initialValue)
    val job = scope.launchSharing(config.context, config.upstream, state, started, initialValue)
    return ReadonlyStateFlow(state, job)
}
