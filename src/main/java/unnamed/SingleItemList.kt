package unnamed

/**
 * Holds exactly one value, stored at a fixed index; lookups at any other index yield null.
 */
internal class SingleItemList<T : Any>(
    val value: T,
    val index: Int
) : IndexedList<T>() {
    /**
     * Only the stored index matches; every other index, including negative or out-of-range ones,
     * returns null.
     */
    override fun get(i: Int): T? {
        if (i == index) return value
        return null
    }

    /**
     * The contents are fixed, so any write throws, whatever the index.
     */
    override fun set(i: Int, value: T) {
        throw IllegalStateException()
    }

    override val size: Int
        get() = 1

    override fun iterator(): Iterator<T> {
        return object : Iterator<T> {
            var pending = true
            override fun hasNext(): Boolean {
                return pending
            }

            /**
             * Yields the value once; later calls throw.
             */
            override fun next(): T {
                if (!pending) {
                    throw NoSuchElementException()
                }
                pending = false
                return value
            }
        }
    }
}
