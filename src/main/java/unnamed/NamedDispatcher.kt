/*
 * Wraps a coroutine dispatcher so that it reports a fixed name while every block still runs on
 * that dispatcher. Dispatch, yield and dispatch-needed checks go straight to the wrapped
 * dispatcher. Delay and timeout calls go to the wrapped dispatcher when it implements Delay, and
 * otherwise to the Delay from DelayProvider.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi

/** Dispatcher that delegates to [dispatcher] and uses [name] as its string form. */
@OptIn(InternalCoroutinesApi::class)
internal class NamedDispatcher(
  private val dispatcher: CoroutineDispatcher,
  private val name: String,
) : CoroutineDispatcher(), Delay {
  /**
   * Resolved once at construction, so delays use the wrapped dispatcher's own timing whenever it
   * supports Delay.
   */
  private val delegate =
    when (dispatcher) {
      is Delay -> dispatcher
      else -> DelayProvider.getDelay()
    }

  override fun dispatch(context: CoroutineContext, block: Runnable) =
    dispatcher.dispatch(context, block)

  @InternalCoroutinesApi
  override fun dispatchYield(context: CoroutineContext, block: Runnable) =
    dispatcher.dispatchYield(context, block)

  override fun isDispatchNeeded(context: CoroutineContext) = dispatcher.isDispatchNeeded(context)

  @InternalCoroutinesApi
  override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) =
    delegate.scheduleResumeAfterDelay(timeMillis, continuation)

  @InternalCoroutinesApi
  override fun invokeOnTimeout(
    timeMillis: Long,
    block: Runnable,
    context: CoroutineContext,
  ): DisposableHandle = delegate.invokeOnTimeout(timeMillis, block, context)

  override fun toString() = name
}
