/*
 * Entry points that hand coroutine start, blocking and context switching to CoroutineBuilders and
 * BlockingBuilders, passing every argument through unchanged.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The holder itself goes to startAsync as the first argument, ahead of the context, start mode and
 * block.
 */
fun <T> CoroutineContextHolder.stateFlowIn(context: CoroutineContext, start: StartMode, block: suspend CoroutineContextHolder.() -> T): AsyncResult<T> = CoroutineBuilders.startAsync(this, context, start, block)

fun CoroutineContextHolder.launchIn(context: CoroutineContext, start: StartMode, block: suspend CoroutineContextHolder.() -> Unit): JobHandle = CoroutineBuilders.startJob(this, context, start, block)

/**
 * InterruptedException is declared for Java callers. The context is EmptyCoroutineContext when
 * omitted.
 */
@Throws(InterruptedException::class)
fun <T> runBlockingWith(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineContextHolder.() -> T): T = BlockingBuilders.runBlockingIn(context, block)

suspend fun <T> withContextSuspend(
  context: CoroutineContext,
  block: suspend CoroutineContextHolder.() -> T
): T = CoroutineBuilders.switchContext(context, block)
