package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Runs [action] holding this mutex; a coroutine that already holds it (through this function)
 * runs [action] at once instead of waiting on itself.
 */
suspend fun <T> Mutex.withReentrantLock(action: suspend () -> T): T {
    val key = ReentrantMutexKey(this)
    if (coroutineContext[key] != null) return action()
    return withLock { withContext(ReentrantMutexElement(key)) { action() } }
}

private data class ReentrantMutexKey(val mutex: Mutex) : CoroutineContext.Key<ReentrantMutexElement>

private class ReentrantMutexElement(override val key: ReentrantMutexKey) : CoroutineContext.Element
