/*
 * Pairs a coroutine context with a throwable while passing fold, get, minusKey and plus to
 * originalContext. The exception is never visible as a context element, and minusKey and plus
 * return contexts that no longer carry it.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * A context that carries an [exception] and otherwise delegates to [originalContext].
 */
internal class ThrowableCoroutineContext(
  val exception: Throwable,
  val originalContext: CoroutineContext,
) : CoroutineContext {
  override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
    originalContext.fold(initial, operation)

  override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = originalContext[key]

  override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = originalContext.minusKey(key)

  override fun plus(context: CoroutineContext): CoroutineContext = originalContext.plus(context)
}
