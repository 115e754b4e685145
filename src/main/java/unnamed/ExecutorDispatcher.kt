/*
 * Wraps a Java Executor as a coroutine dispatcher. Blocks run on the executor, and a rejected task
 * is reported against its coroutine context and then handed to another dispatcher. Delayed resumes
 * and timed tasks use the executor's own scheduling when it is a ScheduledExecutorService, and d05
 * handles them otherwise or on rejection. Dispatchers count as equal only when they wrap the same
 * executor instance.
 */
package unnamed

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

public class ExecutorDispatcher(public val executor: Executor) : ju6(), g45 {
    init {
        // With this set, a cancelled delayed task leaves the queue at once instead of waiting
        // there until its delay ends.
        if (executor is ScheduledThreadPoolExecutor) {
            executor.removeOnCancelPolicy = true
        }
    }

    fun handleRejection(context: CoroutineContext, cause: RejectedExecutionException) {
        s89.d(context, wt6.a("The task was rejected", cause))
    }

    fun scheduleOnExecutor(
        executor: ScheduledExecutorService,
        block: Runnable,
        context: CoroutineContext,
        timeMillis: Long
    ): ScheduledFuture<*>? = try {
        executor.schedule(block, timeMillis, TimeUnit.MILLISECONDS)
    } catch (e: RejectedExecutionException) {
        handleRejection(context, e)
        null
    }

    /**
     * Only an executor that is an ExecutorService is shut down; a plain Executor is left running.
     */
    override fun close() {
        (executor as? ExecutorService)?.shutdown()
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        try {
            v5.a()
            executor.execute(block)
        } catch (e: RejectedExecutionException) {
            v5.a()
            handleRejection(context, e)
            // A rejected task is still run on the fallback dispatcher
            Dispatchers.b().dispatch(context, block)
        }
    }

    /**
     * Equality and hash both use the executor's identity, so dispatchers over two distinct but
     * equal executors differ.
     */
    override fun equals(other: Any?): Boolean = other is ExecutorDispatcher && other.executor === executor

    override fun hashCode(): Int = System.identityHashCode(executor)

    override fun m(timeMillis: Long, continuation: w53<Unit>) {
        val handle = (executor as? ScheduledExecutorService)?.let {
            scheduleOnExecutor(
                executor = it,
                block = ite(this, continuation),
                context = continuation.context,
                timeMillis = timeMillis
            )
        }
        if (handle != null) {
            a63.c(continuation, r53(handle))
        } else {
            // The executor cannot schedule, so the default delay handles it
            d05.m(timeMillis, continuation)
        }
    }

    override fun p(timeMillis: Long, block: Runnable, context: CoroutineContext): ex5 {
        val handle = (executor as? ScheduledExecutorService)?.let {
            scheduleOnExecutor(
                executor = it,
                block = block,
                context = context,
                timeMillis = timeMillis
            )
        }
        // A null handle means either the executor cannot schedule or the schedule was rejected,
        // and both cases go to d05.p.
        return if (handle != null) dx5(handle) else d05.p(timeMillis, block, context)
    }

    override fun toString(): String = executor.toString()
}
