/*
 * Stores up to ten ints in fixed slots, with a bitmask recording which slots were written so
 * absent slots can fall back to defaults. set updates the mask and the value together. Both fields
 * are public, so direct writes skip that pairing.
 */
package unnamed

internal class IntSlots {

    @JvmField
    val values = IntArray(SlotCount)

    // Bit n is set when slot n holds a value.
    @JvmField
    var presenceMask = 0

    /**
     * Returns the raw entry even for an unset slot, which is initially 0. Ids outside 0..9 throw.
     */
    operator fun get(id: Int) = values[id]

    operator fun set(id: Int, value: Int): IntSlots {
        // Out-of-range ids are silently ignored, still returning this for chaining.
        if (id !in 0 ..< SlotCount) return this
        presenceMask = presenceMask or (1 shl id)
        values[id] = value
        return this
    }

    fun hasSlot(id: Int) = ((1 shl id) and presenceMask) != 0

    /**
     * Slots absent in other keep their current value here, so presence bits only accumulate.
     */
    fun copyPresentFrom(other: IntSlots) {
        repeat(SlotCount) { slotId ->
            if (!other.hasSlot(slotId)) return@repeat
            set(slotId, other[slotId])
        }
    }

    fun count() = presenceMask.countOneBits()

    fun getSlot1OrDefault(): Int =
        if (hasSlot1) get(1) else -1

    fun getSlot4OrMaxInt(): Int =
        if (hasSlot4) get(4) else Int.MAX_VALUE

    fun getSlot7OrMaxUnsigned(): Int =
        if (hasSlot7) get(7) else 65535

    fun getSlot5OrDefault(defaultValue: Int): Int =
        if (hasSlot5) get(5) else defaultValue

    /**
     * 0x2 is bit 1; likewise 0x10, 0x20 and 0x80 below are bits 4, 5 and 7.
     */
    private val hasSlot1
        get() = (presenceMask and 0x2) != 0

    private val hasSlot4
        get() = (presenceMask and 0x10) != 0

    private val hasSlot5
        get() = (presenceMask and 0x20) != 0

    private val hasSlot7
        get() = (presenceMask and 0x80) != 0

    companion object {
        const val SlotCount = 10
    }
}
