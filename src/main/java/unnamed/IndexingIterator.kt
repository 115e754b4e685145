package unnamed

/**
 * An [Iterator] wrapper that provides an iteration index along with the iteration value.
 * @param T the type of iteration values.
 */
class IndexingIterator<out T>(private val iterator: Iterator<T>) : Iterator<IndexedValue<T>> {
    private var index = 0
    override fun hasNext() = iterator.hasNext()
    override fun next(): IndexedValue<T> {
        // The counter advances before the element is fetched, so the first element gets index 0.
        val currentIndex = index++
        // A negative index means the counter wrapped past Int.MAX_VALUE
        if (currentIndex < 0) {
            IndexChecks.throwIndexOverflow()
        }
        // The index is used up even when iterator.next() throws.
        return IndexedValue(currentIndex, iterator.next())
    }
}
