/*
 * Iterates a FloatArray front to back, signalling the end with NoSuchElementException.
 */
package unnamed

import java.util.NoSuchElementException

class FloatArrayIterator(private val array: FloatArray) : FloatIterator() {
    private var index = 0
    override fun hasNext() = index < array.size
    override fun nextFloat() = try {
        array[index++]
    } catch (e: ArrayIndexOutOfBoundsException) {
        // Restores index to size after the failed read.
        index--
        throw NoSuchElementException(e.message)
    }
}
