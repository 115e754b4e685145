package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

// Created inactive; the block only runs once the coroutine is started.
class LaunchedCoroutine2(parentContext: CoroutineContext, block: suspend CoroutineContextHolder.() -> Unit) : ExceptionHandlingCoroutine2(parentContext, false) {
    /**
     * Built unintercepted with this object as receiver and completion, so the block's result
     * completes this job.
     */
    @JvmField val continuation = block.createCoroutineUnintercepted(receiver = this, completion = this)
    override fun onStart() = continuation.startCoroutineCancellable(this)
}
