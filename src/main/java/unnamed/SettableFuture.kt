/*
 * A one-shot Future completed by hand: the first set or cancel wins and wakes every blocked get.
 * One lock guards changes and its condition carries the wake-up; a null result means unset, which
 * V : Any keeps unambiguous.
 */
package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class SettableFuture<V : Any> : Future<V> {

    @Volatile
    private var result: V? = null

    @Volatile
    private var cancelled: Boolean = false

    private val lock: Lock = ReentrantLock()
    private val condition: Condition = lock.newCondition()

    fun set(value: V): Boolean {
        lock.lock()
        try {
            // Returns false on a second set or after cancel, so the first value is kept.
            if (isCancelled || result != null) {
                return false
            }
            result = value
            condition.signalAll()
            return true
        } finally {
            lock.unlock()
        }
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        lock.lock()
        try {
            // Cancel fails once a value exists; cancelling twice returns true again, and
            // mayInterruptIfRunning is ignored.
            if (result != null) {
                return false
            }

            cancelled = true
            condition.signalAll()
            return true
        } finally {
            lock.unlock()
        }
    }

    @Throws(InterruptedException::class, CancellationException::class)
    override fun get(): V {
        lock.lock()
        try {
            // The loop rechecks state after each wake-up, which covers spurious wakeups.
            while (result == null && !cancelled) {
                condition.await()
            }

            condition.signalAll()

            // Null here means the wait ended by cancellation.
            return result ?: throw CancellationException()
        } finally {
            lock.unlock()
        }
    }

    override fun isCancelled(): Boolean {
        return cancelled
    }

    override fun isDone(): Boolean {
        return cancelled || result != null
    }

    @Throws(InterruptedException::class, CancellationException::class, TimeoutException::class)
    override fun get(timeout: Long, unit: TimeUnit): V {
        lock.lock()
        try {
            while (result == null && !cancelled) {
                // Each wait uses the full timeout; false from await means time ran out with no
                // value.
                if (!condition.await(timeout, unit)) {
                    throw TimeoutException()
                }
            }

            condition.signalAll()

            return result ?: throw CancellationException()
        } finally {
            lock.unlock()
        }
    }
}
