@file:JvmName("PinLengthRangeKt")

package unnamed

import com.bradalia.luna.model.Lock

/**
 * The PIN lengths the lock accepts, both ends inclusive: its capabilities' min and max, a fixed
 * length for both when only that is given, and [default] where the capabilities are not loaded.
 */
fun Lock.pinLengthRange(default: Int): Pair<Int, Int> {
    val fixedLength = pinLength
    return Pair(pinLengthMin ?: fixedLength ?: default, pinLengthMax ?: fixedLength ?: default)
}
