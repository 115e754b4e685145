package unnamed

/**
 * A segment of a buffer.
 *
 * Segments are linked into a circular doubly-linked list through [next] and [prev].
 * A segment that shares its byte array with others is read-only; only the owner
 * of the byte array may write to it.
 */
internal class Segment {

    /** The segment's data array. This is always non-null. */
    val data: ByteArray

    /** The next byte of application data byte to read in this segment. */
    var pos = 0

    /** The first byte of available data ready to be written to. */
    var limit = 0

    /** True if other segments use the same byte array. */
    var shared = false

    /** True if this segment owns the byte array and can append to it, extending `limit`. */
    var owner = false

    /** Next segment in a linked or circularly-linked list. */
    var next: Segment? = null

    /** Previous segment in a circularly-linked list. */
    var prev: Segment? = null

    /**
     * Creates a new writable segment with its own byte array.
     */
    constructor() {
        // A fresh array is owned and unshared, so it can be appended to and shifted.
        data = ByteArray(Segment.SIZE)
        owner = true
        shared = false
    }

    /**
     * Creates a new segment that wraps a byte array.
     */
    constructor(
        data: ByteArray,
        pos: Int,
        limit: Int,
        shared: Boolean,
        owner: Boolean
    ) {
        this.data = data
        this.pos = pos
        this.limit = limit
        this.shared = shared
        this.owner = owner
    }

    /**
     * Returns a new segment that shares the underlying byte array with this. Adjusting pos and limits
     * are safe but writes are forbidden. This also marks the current segment as shared.
     */
    fun share(): Segment {
        // This segment is marked shared too, so writeTo can no longer shift bytes in an array that
        // the new segment still reads.
        shared = true
        return Segment(data, pos, limit, true, false)
    }

    /**
     * Removes this segment of a circularly-linked list and returns its successor.
     * Returns null if the list is now empty.
     */
    fun pop(): Segment? {
        // A segment whose next is itself is the only one in the list, so popping it leaves the
        // list empty and null is returned.
        val result = if (next !== this) next else null
        prev!!.next = next
        next!!.prev = prev
        next = null
        prev = null
        return result
    }

    /**
     * Appends [segment] after this segment in the circularly-linked list.
     * Returns the pushed segment.
     */
    fun push(segment: Segment): Segment {
        segment.prev = this
        segment.next = next
        // This must run before next is reassigned, because next still points at the old successor
        // here.
        next!!.prev = segment
        next = segment
        return segment
    }

    /**
     * Splits this head of a circularly-linked list into two segments. The
     * first segment contains the data in `[pos..pos+byteCount)`. The second
     * segment contains the data in `[pos+byteCount..limit)`.
     *
     * Returns the new head of the circularly-linked list.
     */
    fun split(byteCount: Int): Segment {
        // Zero is rejected; splitting off all readable bytes is allowed and leaves this segment
        // empty.
        require(byteCount > 0 && byteCount <= limit - pos) { "byteCount out of range" }
        val prefix: Segment

        // Large prefixes share the byte array; small ones are copied into a pooled segment.
        if (byteCount >= SHARE_MINIMUM) {
            prefix = share()
        } else {
            prefix = wbf.c()
            data.copyInto(destination = prefix.data, startIndex = pos, endIndex = pos + byteCount)
        }

        // For pos 100 and byteCount 2000, a shared prefix covers 100..2100 and this segment then
        // resumes reading at 2100.
        prefix.limit = prefix.pos + byteCount
        pos += byteCount
        // The prefix is inserted before this segment, so it becomes the new head and byte order is
        // kept.
        prev!!.push(prefix)
        return prefix
    }

    /**
     * Moves this segment's data into its predecessor if it fits there, then
     * unlinks this segment and hands it back to the pool.
     */
    fun compact() {
        // A lone segment is its own prev, so there is nothing to compact into.
        check(prev !== this) { "cannot compact" }
        if (!prev!!.owner) return // Cannot compact: prev isn't writable.
        val byteCount = limit - pos
        // Free space follows prev.limit; bytes before prev.pos count only if prev is unshared. For
        // limit 8000, pos 500 and unshared, 692 bytes are available.
        val availableByteCount = SIZE - prev!!.limit + if (prev!!.shared) 0 else prev!!.pos
        if (byteCount > availableByteCount) return // Cannot compact: not enough writable space.
        writeTo(prev!!, byteCount)
        // The segment is unlinked before going back to the pool, so it carries no list links
        // there.
        pop()
        wbf.b(this)
    }

    /**
     * Moves [byteCount] bytes from this segment to [sink].
     */
    fun writeTo(sink: Segment, byteCount: Int) {
        check(sink.owner) { "only owner can write" }
        if (sink.limit + byteCount > SIZE) {
            // We can't fit byteCount bytes at the sink's current position. Shift sink first.
            if (sink.shared) throw IllegalArgumentException()
            val sinkPos = sink.pos
            // Even after shifting, the bytes would not fit.
            if (sink.limit + byteCount - sinkPos > SIZE) throw IllegalArgumentException()
            sink.data.copyInto(destination = sink.data, startIndex = sink.pos, endIndex = sink.limit)
            // For pos 300 and limit 8000, the unread bytes move to 0..7700.
            sink.limit -= sinkPos
            sink.pos = 0
        }

        data.copyInto(
            destination = sink.data, destinationOffset = sink.limit, startIndex = pos, endIndex = pos + byteCount
        )
        sink.limit += byteCount
        // byteCount is not checked against limit - pos here, so callers must keep it within that
        // range.
        pos += byteCount
    }

    companion object {
        /** The size of all segments in bytes. */
        const val SIZE = 8192

        /** Segments will be shared when doing so avoids copying this many bytes. */
        const val SHARE_MINIMUM = 1024
    }
}
