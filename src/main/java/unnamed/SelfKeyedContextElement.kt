/*
 * A coroutine context element that serves as its own lookup key.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

private object SelfKeyedContextElement : CoroutineContext.Element, CoroutineContext.Key<SelfKeyedContextElement> {
  override val key: CoroutineContext.Key<*>
    get() = this
}
