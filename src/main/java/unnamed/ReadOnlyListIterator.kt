/*
 * Wraps a ListIterator and forwards every navigation call to it. Because it is a read-only
 * ListIterator, it offers no add, set or remove.
 */
package unnamed

internal class ReadOnlyListIterator<E : Any?>(private val delegate: ListIterator<E>) :
    ListIterator<E> {
    override fun hasNext(): Boolean = delegate.hasNext()

    override fun hasPrevious(): Boolean = delegate.hasPrevious()

    override fun next(): E = delegate.next()

    override fun nextIndex(): Int = delegate.nextIndex()

    override fun previous(): E = delegate.previous()

    override fun previousIndex(): Int = delegate.previousIndex()
}
