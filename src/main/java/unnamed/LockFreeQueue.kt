package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class LockFreeQueue<E : Any>(singleConsumer: Boolean) {
    @Volatile
    private var `_cur$volatile`: Any

    init {
        this.`_cur$volatile` = QueueSegment<E>(8, singleConsumer)
    }

    fun addLast(element: E): Boolean {
        val updater = curUpdater()
        while (true) {
            val current = updater.get(this) as QueueSegment<E>
            // 0: added, 2: rejected, 1: move on to the next segment and retry
            when (current.addLast(element)) {
                0 -> return true
                // A failed CAS means another thread already advanced the field; the loop just
                // rereads it.
                1 -> curUpdater().compareAndSet(this, current, current.next())
                2 -> return false
            }
        }
    }

    fun close() {
        val updater = curUpdater()
        while (true) {
            val current = updater.get(this) as QueueSegment<E>
            // Closes the current segment; one already frozen can't be closed, so the loop moves
            // on to the next.
            if (current.close()) {
                return
            }
            curUpdater().compareAndSet(this, current, current.next())
        }
    }

    fun size(): Int {
        // Reports only the current segment's size.
        return (curUpdater().get(this) as QueueSegment<E>).size()
    }

    fun removeFirstOrNull(): E? {
        val updater = curUpdater()
        while (true) {
            val current = updater.get(this) as QueueSegment<E>
            val removeFirstOrNull = current.removeFirstOrNull()
            // REMOVED means this segment is used up, so advance and retry; anything else,
            // including null, is returned.
            if (removeFirstOrNull !== QueueSegment.REMOVED) {
                return removeFirstOrNull as E?
            }
            curUpdater().compareAndSet(this, current, current.next())
        }
    }

    companion object {
        // Atomic access to the current segment field, which is looked up by its name.
        @JvmField
        val curFieldUpdater: AtomicReferenceFieldUpdater<LockFreeQueue<*>, Any> =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue::class.java, Any::class.java, "_cur\$volatile")

        @JvmStatic
        fun curUpdater(): AtomicReferenceFieldUpdater<LockFreeQueue<*>, Any> {
            return curFieldUpdater
        }
    }
}
