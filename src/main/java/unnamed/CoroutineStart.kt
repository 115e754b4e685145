package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.startCoroutine

/**
 * Start options for coroutine builders.
 *
 * [DEFAULT] - starts the coroutine cancellably;
 * [LAZY] - does not start the coroutine here;
 * [ATOMIC] - starts the coroutine without a cancellation check;
 * [UNDISPATCHED] - starts the coroutine directly in the current thread.
 */
public enum class CoroutineStart {
    /**
     * Starts the coroutine cancellably, via startCoroutineCancellable.
     */
    DEFAULT,

    /**
     * Lazy -- start the coroutine lazily, only when it is needed.
     */
    LAZY,

    /**
     * Uses the plain library startCoroutine, so nothing checks for cancellation before the block
     * begins.
     */
    ATOMIC,

    UNDISPATCHED;

    /**
     * Returns `true` if this start strategy is [LAZY].
     */
    @ExperimentalCoroutinesApi
    public val isLazy: Boolean get() = this === LAZY

    /**
     * Starts the corresponding block as a coroutine with this coroutine start strategy.
     *
     * * [DEFAULT]     uses startCoroutineCancellable.
     * * [UNDISPATCHED] uses [CoroutineHelpers.resumeWithBlock].
     * * [ATOMIC]      uses [startCoroutine][kotlin.coroutines.startCoroutine].
     * * [LAZY]        does nothing.
     */
    public operator fun <R, T> invoke(block: suspend (R) -> T, receiver: R, completion: Continuation<T>): Unit =
        when (this) {
            DEFAULT -> block.startCoroutineCancellable(receiver, completion)
            ATOMIC -> block.startCoroutine(receiver, completion)
            UNDISPATCHED -> CoroutineHelpers.resumeWithBlock(block, receiver, completion)
            // Neither runs the block nor resumes completion, so the coroutine must be started
            // later by other code.
            LAZY -> Unit // will start lazily
        }
}
