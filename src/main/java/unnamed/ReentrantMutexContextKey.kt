package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Coroutine context key identified by the [mutex] it belongs to.
 */
internal data class ReentrantMutexContextKey(
  val mutex: Lockable
) : CoroutineContext.Key<KeyedContextElement>
