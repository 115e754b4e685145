/*
 * Iterates a LongArray in order, tracking position in a public mutable index.
 */
package unnamed

class LongArrayIterator(
  val array: LongArray,
) : LongIterator() {
  var index = 0
  override fun nextLong(): Long {
    try {
      return array[index++]
    } catch (e: ArrayIndexOutOfBoundsException) {
      // Undoes the increment so a failed call leaves index unchanged.
      index--
      val message = e.message
      throw NoSuchElementException(message)
    }
  }

  override fun hasNext(): Boolean {
    return index < array.size
  }
}
