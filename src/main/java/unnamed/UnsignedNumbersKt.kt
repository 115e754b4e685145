/*
 * Treats Int and Long bits as unsigned: flipping the sign bit gives ordering, and splitting the
 * value gives conversion.
 */
package unnamed

public fun compareUnsignedInts(v1: Int, v2: Int): Int = (v1 xor Int.MIN_VALUE).compareTo(v2 xor Int.MIN_VALUE)

public fun compareUnsignedLongs(v1: Long, v2: Long): Int = (v1 xor Long.MIN_VALUE).compareTo(v2 xor Long.MIN_VALUE)

public fun unsignedLongToDouble(value: Long): Double = (value ushr 11).toDouble() * 2048 + (value and 2047).toDouble()

public fun unsignedLongToString(value: Long, base: Int): String {
    if (value >= 0) return value.toString(base)

    // 'value' represents an unsigned 64-bit number.

    val divisor = base.toLong()
    // Halving first avoids signed overflow. The quotient then ends up at most one too low, which
    // the check below corrects.
    var quotient = (value ushr 1) / divisor shl 1
    var rem = value - quotient * divisor
    if (rem >= divisor) {
        quotient++
        rem -= divisor
    }

    val characters1: String = quotient.toString(base)
    val characters2: String = rem.toString(base)
    // Appending works because rem < base, so it is one digit.
    return characters1 + characters2
}
