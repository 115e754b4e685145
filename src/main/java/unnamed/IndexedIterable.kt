package unnamed

/**
 * An [Iterable] giving an [IndexedValue] for every element of the iterators made by [iteratorFactory].
 */
public class IndexedIterable<out T>(private val iteratorFactory: () -> Iterator<T>) : Iterable<IndexedValue<T>> {
    /**
     * A new iterator per call lets this iterable be traversed repeatedly.
     */
    override fun iterator(): Iterator<IndexedValue<T>> = IndexingIterator(iteratorFactory())
}
