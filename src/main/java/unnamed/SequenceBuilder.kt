/*
 * Turns a suspending producer block into lazy iterators and sequences by running it as a
 * coroutine.
 */
package unnamed

import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

class SequenceBuilder {
  companion object {
    @JvmStatic
    fun <T> buildIterator(
      block: suspend SequenceConsumer<T>.() -> Unit
    ): Iterator<T> = SequenceBuilderIterator<T>().also { iterator ->
      iterator.setNextStep(block.createCoroutineUnintercepted(iterator, iterator))
    }

    @JvmStatic
    fun <T> buildSequence(
      block: suspend SequenceConsumer<T>.() -> Unit
    ): Sequence<T> =
      object : Sequence<T> {
        // Each call starts a fresh coroutine, so the sequence can be iterated repeatedly.
        override fun iterator(): Iterator<T> = buildIterator(block)
      }
  }
}
