package unnamed

/**
 * Check if the [startIndex] and [length] represent a valid range in the given byte array
 *
 * `false` if the range is out of the bounds of the given array
 * @see rangeEnd
 * @see requireRange
 * @param startIndex the **0** index inclusive start position of the region to check
 * @param length the length of the region
 *
 * @receiver the byte array to check against
 */
@Throws(IndexOutOfBoundsException::class, IllegalArgumentException::class)
fun ByteArray.isRangeInBounds(startIndex: Int, length: Int) = rangeEnd(
    startIndex, length
) > -1

/**
 * For the region starting from [startIndex] with [length], the index right after it in the [ByteArray],
 * or a negative number if that index is above the array size
 *
 * @param startIndex the **0** index inclusive start position of the region to check
 * @param length the length of the region
 * @see isRangeInBounds
 * @see isValidRange
 */
@Throws(IndexOutOfBoundsException::class, IllegalArgumentException::class)
fun ByteArray.rangeEnd(startIndex: Int, length: Int): Int {
    // Negative inputs throw before any arithmetic, so a negative result below always means out of
    // range.
    if (startIndex < 0) throw IndexOutOfBoundsException("start-index($startIndex) cannot be negative")
    if (length < 0) throw IllegalArgumentException("length($length) cannot be negative")
    val end = startIndex + length
    return when {
        // The end must not exceed size. Example: size 10, start 2, length 5 gives 7; start
        // 8, length 5 gives end 13 and returns (10 - 13) - 1 = -4.
        end <= size -> end
        else -> (size - end) - 1
    }
}

/**
 * Synonym of [requireRange]
 *
 * @see requireRange
 * @see rangeEnd
 */
fun ByteArray.isValidRange(startIndex: Int, length: Int) = requireRange(startIndex, length)

/**
 * Ensures that the [startIndex] and [length] represent a valid range in the given byte array
 *
 * @throws [ArrayRangeException] on range out of bounds
 * @param startIndex the **0** index inclusive start position of the region to check
 * @param length the length of the region
 */
@Throws(IndexOutOfBoundsException::class, IllegalArgumentException::class)
fun ByteArray.requireRange(startIndex: Int, length: Int): Boolean = isRangeInBounds(startIndex, length).also {
    // Callers never see false: an in-range result returns true from requireRange, and anything
    // else throws ArrayRangeException with size, start and length.
    when(it) {
        true -> return true
        else -> throw ArrayRangeException(
            size, startIndex, length
        )
    }
}
