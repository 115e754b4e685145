/*
 * Base for event loops bound to one thread: delayed tasks go to a shared scheduler, and wakeThread
 * unparks the loop's thread.
 */
package unnamed

import java.util.concurrent.locks.LockSupport

abstract class ThreadEventLoop : ps6() {
    // Hands the delayed task over to the shared executor.
    open fun scheduleDelayedTask(now: Long, delayedTask: qs6.c) {
        DelayedExecutor.scheduleDelayed(now, delayedTask)
    }

    abstract fun getThread(): Thread

    fun wakeThread() {
        val thread = getThread()
        // Unparking is skipped when called from the loop's own thread.
        if (Thread.currentThread() != thread) {
            NullFactory.emptyFactory()
            LockSupport.unpark(thread)
        }
    }
}
