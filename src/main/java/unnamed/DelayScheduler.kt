package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Only scheduleResumeAfterDelay must be implemented; the default invokeOnTimeout goes to the
 * shared delay, not this scheduler.
 */
interface DelayScheduler {
    /**
     * Resumes [continuation] once [timeMillis] have passed.
     */
    public fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>)

    /**
     * Runs [block] once [timeMillis] have passed; the returned handle can cancel it.
     * By default this is delegated to the shared delay implementation.
     */
    public fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle =
        DelayProvider.getDelay().invokeOnTimeout(timeMillis, block, context)
}
