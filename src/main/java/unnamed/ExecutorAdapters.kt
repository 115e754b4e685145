package unnamed

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

/**
 * Adapters from [java.util.concurrent] APIs.
 */

/**
 * Wraps the [Executor] as a [CoroutineDispatcher].
 */
fun Executor.toCoroutineDispatcher(): CoroutineDispatcher = ExecutorDispatcher(this)

/**
 * Wrap [ExecutorService] as a [ExecutorBackedDispatcher].
 */
fun ExecutorService.toExecutorServiceDispatcher(): ExecutorBackedDispatcher = ExecutorDispatcher(this)
