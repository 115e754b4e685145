/*
 * Suspending consumer base; a sequence is passed on as its iterator, and subclasses supply the
 * handling.
 */
package unnamed

import kotlin.sequences.Sequence

internal abstract class SequenceConsumer<T> {
    suspend fun consumeSequence(sequence: Sequence<T>) {
        consumeIterator(sequence.iterator())
    }

    abstract suspend fun consumeValue(value: T)

    abstract suspend fun consumeIterator(iterator: Iterator<T>)
}
