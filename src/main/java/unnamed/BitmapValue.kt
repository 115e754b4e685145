/*
 * Wraps a 64-bit unsigned mask, compares instances by their bits alone, and converts to and from a
 * raw ULong through the companion's save and restore.
 */
package unnamed

open class BitmapValue(open val bits: ULong) {
    /**
     * True only if every bit of flag is also set in bits: bits 0b1110 with flag 0b0110 gives true,
     * and a zero flag always matches.
     */
    fun hasFlag(flag: ULong): Boolean = (bits and flag) == flag

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitmapValue) return false
        if (bits != other.bits) return false
        return true
    }

    override fun hashCode(): Int {
        return bits.hashCode()
    }

    override fun toString(): String {
        return "Bitmap(value=$bits)"
    }

    companion object : ValueConverter {
        fun unpack(value: BitmapValue) = value.bits
        fun pack(value: ULong) = BitmapValue(value)

        override fun save(value: Any): Any {
            value as BitmapValue
            return unpack(value)
        }

        override fun restore(value: Any): Any {
            value as ULong
            return pack(value)
        }
    }
}
