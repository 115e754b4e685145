package unnamed

import kotlin.jvm.JvmInline

/**
 * A [Long] that is compared and printed as an unsigned 64-bit value.
 */
@JvmInline
value class UnsignedLong @PublishedApi internal constructor(private val value: Long) : Comparable<UnsignedLong> {

    /**
     * Raw bits are read unsigned, so -1L sorts above Long.MAX_VALUE.
     */
    override fun compareTo(other: UnsignedLong): Int = compareUnsignedLongs(this.value, other.value)

    override fun toString(): String = ulongToString(value, 10)

    companion object
}
