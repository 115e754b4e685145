/*
 * Copies a collection's elements into arrays by walking its iterator, using size only as a first
 * guess: the array grows by about half when more elements turn up, and is trimmed when fewer do.
 * toObjectArray returns a new array or the shared empty one, while toTypedArray fills the caller's
 * array when it is big enough.
 */
package unnamed

@JvmField
val EMPTY_ARRAY: Array<Any?> = arrayOf()

fun Collection<*>.toObjectArray(): Array<Any?> {
    val size = size
    if (size == 0) {
        return EMPTY_ARRAY
    }
    val it = iterator()
    if (!it.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        result[i] = it.next()
        i++
        if (i >= result.size) {
            if (!it.hasNext()) return result
            // Since ushr binds looser than the arithmetic, i=10 gives (31) ushr 1 = 15.
            var newSize = i * 3 + 1 ushr 1
            // Overflow of i*3 makes newSize no larger than i, so the size is capped or the copy
            // fails.
            if (newSize <= i) {
                if (i >= Integer.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Integer.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else {
            // The iterator gave fewer elements than size reported, so the array is trimmed.
            if (!it.hasNext()) return result.copyOf(i)
        }
    }
}

fun <T> Collection<*>.toTypedArray(array: Array<T?>): Array<T?> {
    val size = size
    if (size == 0) {
        // A null in the first slot marks that no elements were written.
        if (array.size > 0) array[0] = null
        return array
    }
    val it = iterator()
    if (!it.hasNext()) {
        if (array.size > 0) array[0] = null
        return array
    }
    var result: Array<T?>
    if (size <= array.size) {
        result = array // we will fill the original array only
    } else {
        @Suppress("UNCHECKED_CAST")
        val resultType = array::class.java as Class<Array<T?>> // down-cast to T[]
        @Suppress("UNCHECKED_CAST")
        result = java.lang.reflect.Array.newInstance(resultType.componentType, size) as Array<T?>
    }
    var i = 0
    while (true) {
        @Suppress("UNCHECKED_CAST")
        result[i] = it.next() as T
        i++
        if (i >= result.size) {
            if (!it.hasNext()) return result
            var newSize = i * 3 + 1 ushr 1
            if (newSize <= i) {
                if (i >= Integer.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Integer.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else {
            if (!it.hasNext()) {
                if (result === array) {
                    // Only this slot is cleared; later slots keep their old contents.
                    array[i] = null // terminate with null
                    return array
                }
                return result.copyOf(i)
            }
        }
    }
}
