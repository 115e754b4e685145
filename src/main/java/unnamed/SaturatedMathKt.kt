package unnamed

/**
 * Adds two non-negative [Long] values, saturating at the maximum value of [Long].
 *
 * @throws IllegalArgumentException if [this] or [other] is negative.
 */
fun Long.saturatedAdd(other: Long): Long {
    // Negatives are rejected because the check below only catches overflow past Long.MAX_VALUE.
    require(this >= 0 && other >= 0) {
        "saturatedAdd is optimized for non-negative longs: $this + $other"
    }
    // For example, (Long.MAX_VALUE - 1).saturatedAdd(5) gives Long.MAX_VALUE, and
    // 2.saturatedAdd(3) gives 5.
    return when {
        // `Long.MAX_VALUE - this` can't overflow if `this` is non-negative.
        this != 0L && other > Long.MAX_VALUE - this -> Long.MAX_VALUE
        else -> this + other
    }
}
