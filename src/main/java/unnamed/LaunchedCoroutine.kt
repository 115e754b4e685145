package unnamed

import kotlin.coroutines.CoroutineContext

internal class LaunchedCoroutine<T>(
    parentContext: CoroutineContext,
    block: (cd4, ob4<T>) -> Any?,
) : s35<T>(parentContext, false) {
    // The block is wrapped into a continuation up front and only started from A0().
    @JvmField
    val coroutine: ob4<Unit> = mw8.a(block, this, this)

    /**
     * Starts the block wrapped at construction; nothing runs before this call.
     */
    override fun A0() {
        coroutine.b(this)
    }
}
