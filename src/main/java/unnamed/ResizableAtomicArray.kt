/*
 * Wraps a growable array of atomic references. Reads past the end yield null, while writes past
 * the end copy everything into a larger array that then replaces the current one.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceArray

internal class ResizableAtomicArray<T>(initialLength: Int) {
    @Volatile
    private var array = AtomicReferenceArray<T?>(initialLength)

    val size: Int
        get() = array.length()

    fun get(index: Int): T? = array.let {
        if (index < it.length()) it[index] else null
    }

    fun set(index: Int, value: T) {
        // Reads the volatile field once, so the length check and the writes use the same array.
        val array = array
        val length = array.length()
        if (index < length) {
            array[index] = value
            return
        }

        // Grow to at least twice the current length
        val newArray = AtomicReferenceArray<T?>((index + 1).coerceAtLeast(length * 2))
        for (i in 0 until length) {
            newArray[i] = array[i]
        }

        newArray[index] = value
        this.array = newArray
    }
}
