/*
 * Iterates an array in order; a failed next restores index before throwing NoSuchElementException.
 */
package unnamed

internal class ArrayIterator<T>(val array: Array<T>) : Iterator<T> {
  var index = 0

  override fun hasNext() = index < array.size

  override fun next(): T {
    try {
      return array[index++]
    } catch (e: ArrayIndexOutOfBoundsException) {
      index--
      throw NoSuchElementException(e.message)
    }
  }
}
