package unnamed

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Runs [action] holding the mutex (kotlinx withLock). */
suspend inline fun <T> Mutex.runExclusive(action: () -> T): T = withLock(action = action)
