package unnamed

import java.util.concurrent.atomic.AtomicReference

object wbf {
    /**
     * Sized to c in init; e.g. 6 processors give 11, whose highest one bit is 8.
     */
    @JvmField
    val d: Array<AtomicReference<sbf?>>

    /**
     * The number of buckets in the pool, a power of two.
     */
    @JvmField
    val c: Int = Integer.highestOneBit((Runtime.getRuntime()
        .availableProcessors() * 2) - 1)

    /**
     * Marker placed in a bucket while a thread holds it.
     */
    @JvmField
    val b: sbf = sbf(ByteArray(0), 0, 0, false, false)

    /**
     * The maximum number of bytes kept in a bucket.
     */
    const val a: Int = (1024 * 64)

    /**
     * Return a cleared segment to the pool.
     */
    @JvmStatic
    fun b(segment: sbf) {
        require(segment.f == null && segment.g == null)
        if (segment.d) return // Shared segments are not recycled.

        val bucket: AtomicReference<sbf?> = a()
        // Swapping in the marker takes the bucket; whoever took it must set it back.
        var oldFirst: sbf? = bucket.getAndSet(b)
        // If another thread holds the bucket, this segment is simply not pooled.
        if (oldFirst !== b) {
            val byteCount: Int = if (oldFirst == null) 0 else oldFirst.c
            // Each pooled segment counts 8192 against the 65536 cap, so a bucket keeps at most
            // eight.
            if (byteCount >= a) {
                // No room.
                bucket.set(oldFirst)
                return
            } else {
                // Increment the pool byte count and link the new head.
                segment.f = oldFirst
                segment.b = 0
                segment.c = byteCount + 8192
                oldFirst = segment
            }

            bucket.set(oldFirst) // Unlocks the bucket.
        }
    }

    /**
     * Return a new or reused empty segment.
     */
    @JvmStatic
    fun c(): sbf {
        val bucket: AtomicReference<sbf?> = a()
        val first: sbf? = bucket.getAndSet(b)

        when {
            first === b -> {
                // Another thread holds the bucket; allocate without waiting.
                return sbf()
            }
            first == null -> {
                // The bucket is empty.
                // Release the lock and return a fresh segment.
                bucket.set(null)
                return sbf()
            }
            else -> {
                // Remove the head from the list and reset its byte count.
                bucket.set(first.f)
                first.f = null
                first.c = 0
                return first
            }
        }
    }

    /**
     * Returns the bucket that the current thread uses, picked by its thread ID.
     */
    fun a(): AtomicReference<sbf?> {
        val bucketIndex: Int =
            (Thread.currentThread().id and (c - 1).toLong()).toInt()
        return d[bucketIndex]
    }

    init {
        // Every bucket starts out non-null.
        d = Array(c) {
            AtomicReference()
        }
    }
}
