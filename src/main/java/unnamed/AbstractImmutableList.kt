/*
 * Immutable list base whose membership checks and iterators all route through indexOf and
 * listIterator(index); addAll returns a newly built list.
 */
package unnamed

abstract class AbstractImmutableList<E> : r3<E>(), bgd<E> {
  override fun addAll(elements: Collection<E>): bgd<E> {
    return builder().apply {
      addAll(elements)
    }.build()
  }
  /**
   * An element counts as found for any index other than -1.
   */
  override fun contains(element: E): Boolean = indexOf(element) != -1

  override fun containsAll(elements: Collection<E>): Boolean {
    return if (elements.isEmpty()) true else elements.all { contains(it) }
  }

  override fun subList(
    fromIndex: Int,
    toIndex: Int,
  ): zl8<E> = super<bgd>.subList(fromIndex, toIndex)

  override fun iterator(): Iterator<E> = listIterator()

  override fun listIterator(): ListIterator<E> = listIterator(0)
}
