package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

internal class LaunchedCoroutine<T>(
    parentContext: CoroutineContext,
    block: (CoroutineScope, Continuation<T>) -> Any?,
) : s35<T>(parentContext, false) {
    // The block is wrapped into a continuation up front and only started from A0().
    @JvmField
    val coroutine: Continuation<Unit> = mw8.a(block, this, this)

    /**
     * Starts the block wrapped at construction; nothing runs before this call.
     */
    override fun A0() {
        coroutine.b(this)
    }
}
