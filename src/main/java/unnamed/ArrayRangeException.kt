/*
 * Signals an index range outside an array, keeping size, start and length.
 */
package unnamed

class ArrayRangeException(
        val arraySize: Int,
        val startIndex: Int,
        val length: Int
) : IndexOutOfBoundsException("Fails to stay within bounds (arraySize=$arraySize, start=$startIndex, length=$length")
