/*
 * Maps the element at an index; a bad index throws IndexOutOfBoundsException.
 */
package unnamed

internal class ListIndexMapper<T, R>(
    private val mapper: (T) -> R,
    private val items: List<T>
) : (Int) -> R {
    override fun invoke(index: Int): R = mapper(items[index])
}
