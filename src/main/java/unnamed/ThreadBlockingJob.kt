package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * Interrupts the thread that created it when the job it is attached to by [blockUntilComplete] is cancelled,
 * unless [complete] has been called first.
 */
internal class ThreadBlockingJob : JobCancellationNode() {
    /**
     * States move INITIALIZED to COMPLETE, or INITIALIZED to CANCELLING to CANCELLED.
     */
    @Volatile
    private var `_state$volatile` = 0
    private var disposableHandle: DisposableHandle? = null
    /**
     * The thread that is interrupted is the one that constructs this object, so it must be created
     * on the thread doing the blocking work.
     */
    private val thread = Thread.currentThread()

    /**
     * Attaches this handler to [job] and returns once the state shows the thread is either still working
     * or already being interrupted.
     */
    fun blockUntilComplete(job: Job) {
        // The handle is kept so complete() can detach this handler once the work is done.
        disposableHandle = job.invokeOnCompletion(handler = this)

        while (true) {
            val state = stateUpdater.get(this@ThreadBlockingJob)
            when (state) {
                STATE_INITIALIZED -> {
                    if (stateUpdater.compareAndSet(this@ThreadBlockingJob, state, STATE_INITIALIZED)) {
                        return
                    }
                }

                STATE_CANCELLING,
                STATE_CANCELLED -> return

                else -> illegalState(state) // Should be unreachable, throw only for safety.
            }
        }
    }

    override fun isRemovable(): Boolean = true

    /**
     * Interrupts [thread] if it is still working, then marks the job as [STATE_CANCELLED].
     */
    override fun onCancelled(cause: Throwable?) {
        while (true) {
            val state = stateUpdater.get(this@ThreadBlockingJob)
            when (state) {
                STATE_INITIALIZED -> {
                    // Only a thread that is still working gets interrupted; on a failed update, retry.
                    if (stateUpdater.compareAndSet(this@ThreadBlockingJob, state, STATE_CANCELLING)) {
                        break
                    }
                }

                STATE_COMPLETE,
                STATE_CANCELLING,
                STATE_CANCELLED -> return

                else -> illegalState(state) // Should be unreachable, throw only for safety.
            }
        }

        // The interrupt comes after CANCELLING is published. This makes complete() spin until the
        // flag is set instead of returning and leaving a stray interrupt behind.
        thread.interrupt()

        // Mark the job as completely cancelled
        stateUpdater.set(this@ThreadBlockingJob, STATE_CANCELLED)
    }

    /**
     * Marks the work as done so that [thread] is no longer interrupted. If an interrupt is on its way,
     * waits for it and then clears the interrupted flag.
     */
    fun complete() {
        while (true) {
            val state = stateUpdater.get(this@ThreadBlockingJob)
            when (state) {
                STATE_INITIALIZED -> {
                    if (stateUpdater.compareAndSet(this@ThreadBlockingJob, state, STATE_COMPLETE)) {
                        // The handler is detached only on this path. Once cancellation has begun,
                        // it stays attached.
                        disposableHandle?.dispose()
                        return
                    }
                }

                STATE_CANCELLING -> {
                    // The interrupt is being delivered; spin until it is done.
                }

                STATE_CANCELLED -> {
                    // Clear the interrupted flag set by [onCancelled].
                    Thread.interrupted()
                    return
                }

                else -> illegalState(state)
            }
        }
    }

    private fun illegalState(state: Int): Nothing {
        error("Illegal state $state")
    }

    companion object {
        /**
         * The string must match the volatile Int property's name exactly, because the updater
         * looks the field up by reflection.
         */
        private val stateUpdater: AtomicIntegerFieldUpdater<ThreadBlockingJob> =
            AtomicIntegerFieldUpdater.newUpdater(ThreadBlockingJob::class.java, "_state\$volatile")

        /**
         * State that marks the thread is still working and may be interrupted.
         */
        private const val STATE_INITIALIZED = 0x0

        /**
         * State that marks the work is done, so the thread is no longer interrupted.
         */
        private const val STATE_COMPLETE = 0x1

        /**
         * State that marks the thread is about to be interrupted.
         */
        private const val STATE_CANCELLING = 0x2

        /**
         * State that marks the thread has been interrupted.
         */
        private const val STATE_CANCELLED = 0x3
    }
}
