/*
 * Lazily yields at most count elements from the source sequence. take and drop build narrower
 * views instead of wrapping this one again.
 */
package unnamed

class TakeSequence<T> : Sequence<T>, SliceableSequence<T> {
    private val sequence: Sequence<T>
    private val count: Int

    constructor(sequence: Sequence<T>, count: Int) {
        this.sequence = sequence
        this.count = count
        // A negative count throws IllegalArgumentException, so a negative n passed to take also
        // fails here.
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    override fun iterator(): Iterator<T> = TakeIterator()

    override fun take(n: Int): Sequence<T> {
        // Asking for count or more changes nothing, so this same instance is returned.
        return if (n >= count) this else TakeSequence(sequence, n)
    }

    override fun drop(n: Int): Sequence<T> {
        // Keeps source indices n up to count, exclusive. For example, count 5 and drop 2 keep
        // indices 2, 3 and 4.
        return if (n >= count) emptySequence() else RangeSequence(
            sequence = sequence,
            startIndex = n,
            endIndex = count,
        )
    }

    private inner class TakeIterator : Iterator<T> {
        var remaining: Int
        val iterator: Iterator<T>

        init {
            remaining = count
            iterator = sequence.iterator()
        }

        override fun hasNext(): Boolean {
            // Ends after count elements or when the source runs out first.
            return remaining != 0 && this.iterator.hasNext()
        }

        override fun next(): T {
            if (remaining == 0) {
                throw NoSuchElementException()
            } else {
                remaining--
                return iterator.next()
            }
        }
    }
}
