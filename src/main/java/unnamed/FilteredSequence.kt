package unnamed

/**
 * Yields the elements of [sequence] as long as [predicate] holds and stops at the first element that fails it.
 */
class FilteredSequence<T>(
    private val sequence: Sequence<T>,
    private val predicate: (T) -> Boolean,
) : Sequence<T> {
    override fun iterator(): Iterator<T> {
        return object : Iterator<T> {
            // -1: not computed yet, 0: no more elements, 1: value holds the next element
            var state = -1
            var value: T? = null

            val source = sequence.iterator()

            /**
             * A failing predicate sets state to 0, which nothing resets, so the sequence ends for
             * good at the first rejected element.
             */
            private fun computeNext() {
                if (source.hasNext()) {
                    val value = source.next()
                    if (predicate(value)) {
                        this.state = 1
                        this.value = value
                        return
                    }
                }
                state=0
            }

            override fun hasNext(): Boolean {
                if (state == -1)
                    computeNext()
                return state == 1
            }
            override fun next(): T {
                if (state == -1)
                    computeNext()
                if (state == 0)
                    throw NoSuchElementException()
                @Suppress("UNCHECKED_CAST")
                val nextValue = value as T
                // Dropping the reference frees the element; state -1 makes the next call pull a
                // fresh element from source.
                value = null
                state = -1
                return nextValue
            }
        }
    }
}
