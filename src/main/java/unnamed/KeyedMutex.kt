/*
 * Runs suspend actions one at a time per key, while different keys proceed in parallel. A shared
 * map holds one Mutex per key with a count of callers using it. An entry is created on first use
 * and removed when its last caller finishes.
 */
package unnamed

import androidx.annotation.GuardedBy
import androidx.collection.ArrayMap
import kotlinx.coroutines.sync.Mutex

class KeyedMutex<K : Any> {

    @GuardedBy("itself") // `mutexes` is locked on itself
    private val mutexes = ArrayMap<K, LockEntry>()

    suspend fun <R> lock(key: K, action: suspend () -> R): R = withLock(key, action, reentrant = false)

    suspend fun <R> lockReentrant(key: K, action: suspend () -> R): R = withLock(key, action, reentrant = true)

    private suspend fun <R> withLock(key: K, action: suspend () -> R, reentrant: Boolean): R {
        val lockEntry =
            synchronized(mutexes) {
                // The count rises before waiting on the mutex, so the entry stays in the map while
                // callers queue.
                mutexes.getOrPut(key) { LockEntry() }.also { it.count++ }
            }

        try {
            if (reentrant) {
                return lockEntry.mutex.withReentrantLock { action() }
            } else {
                lockEntry.mutex.lock(null)
                try {
                    return action()
                } finally {
                    lockEntry.mutex.unlock(null)
                }
            }
        } finally {
            synchronized(mutexes) {
                // With two callers the count goes from 2 to 1 to 0, and only the second release
                // drops the key.
                lockEntry.count--
                if (lockEntry.count == 0) {
                    mutexes.remove(key)
                }
            }
        }
    }

    private class LockEntry {
        val mutex = Mutex()
        var count = 0
    }
}
