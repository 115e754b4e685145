/*
 * Lazily flattens a sequence by transforming each source element into an iterator. It drains that
 * iterator before reading the next source element and skips empty inner iterators. A state of
 * initial, ready or done lets hasNext be called repeatedly without consuming elements.
 */
package unnamed

internal class FlatMapSequence<T, R, E>(
  private val sequence: Sequence<T>,
  private val transformer: (T) -> R,
  private val iterator: (R) -> Iterator<E>,
) : Sequence<E> {
  override fun iterator(): Iterator<E> = object : Iterator<E> {
    private val sourceIterator: Iterator<T> = sequence.iterator()

    // Current State
    private var currentIterator: Iterator<E>? = null
    private var state = ITERATOR_STATE_INITIAL

    // Current State Helper Method
    private fun prepareNext(): Boolean {
      if (currentIterator?.hasNext() == true) {
        state = ITERATOR_STATE_READY
        return true
      }

      // Pulls source elements until one yields a non-empty iterator. For example, inner iterators
      // [1], [] and [2, 3] give 1, 2, 3.
      while (sourceIterator.hasNext()) {
        val nextIterator = iterator(transformer(sourceIterator.next()))
        if (nextIterator.hasNext()) {
          currentIterator = nextIterator
          state = ITERATOR_STATE_READY
          return true
        }
      }

      state = ITERATOR_STATE_DONE
      currentIterator = null
      return false
    }

    override fun hasNext(): Boolean {
      return when (state) {
        ITERATOR_STATE_READY -> true
        ITERATOR_STATE_DONE -> false
        else -> prepareNext()
      }
    }

    override fun next(): E {
      if (state == ITERATOR_STATE_DONE || (state == ITERATOR_STATE_INITIAL && !prepareNext())) {
        throw NoSuchElementException()
      }

      // Going back to initial makes the next hasNext check currentIterator again before it
      // advances the source.
      state = ITERATOR_STATE_INITIAL
      return currentIterator!!.next()
    }
  }

  internal companion object {
    const val ITERATOR_STATE_INITIAL = 0
    const val ITERATOR_STATE_READY = 1
    const val ITERATOR_STATE_DONE = 2
  }
}
