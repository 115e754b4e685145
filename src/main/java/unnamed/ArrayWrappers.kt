/*
 * Factory functions that pass each primitive array type to a matching iterator class, one function
 * per element type, each returned as its value-iterator interface.
 */
package unnamed

public fun wrapBytes(array: ByteArray): ByteValueIterator {
    return ByteArrayIterator(array)
}

public fun wrapDoubles(array: DoubleArray): DoubleValueIterator {
    return DoubleArrayIterator(array)
}

public fun wrapFloats(array: FloatArray): FloatValueIterator {
    return FloatArrayIterator(array)
}

public fun wrapInts(array: IntArray): IntValueIterator {
    return IntArrayIterator(array)
}

public fun wrapLongs(array: LongArray): LongValueIterator {
    return LongArrayIterator(array)
}
