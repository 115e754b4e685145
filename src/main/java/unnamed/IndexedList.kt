/*
 * Abstract iterable that subclasses complete with indexed read, indexed write and a size.
 */
package unnamed

abstract class IndexedList<T> : Iterable<T> {

    abstract operator fun get(index: Int): T

    abstract operator fun set(index: Int, value: T)

    abstract override fun iterator(): Iterator<T>

    abstract val size: Int
}
