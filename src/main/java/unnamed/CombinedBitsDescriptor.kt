/*
 * Holds a named bit range between two BitIndex bounds as an immutable value; equals, hashCode and
 * toString all use the same three fields, so equal descriptors hash alike and work as map keys or
 * set members.
 */
package unnamed

class CombinedBitsDescriptor {
    constructor(startBit: BitIndex, endBit: BitIndex, name: String = "") {
        this.startBit = startBit
        this.endBit = endBit
        this.name = name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedBitsDescriptor) return false

        val oCombinedBitsDescriptor: CombinedBitsDescriptor = other

        return startBit == oCombinedBitsDescriptor.startBit &&
            endBit == oCombinedBitsDescriptor.endBit &&
            name == oCombinedBitsDescriptor.name
    }

    /**
     * Folds each field's hash in with the usual multiply-by-31 step, in the same order equals
     * compares them.
     */
    override fun hashCode(): Int {
        var result = startBit.hashCode()
        result = result * 31 + endBit.hashCode()
        result = result * 31 + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "CombinedBitsDescriptor(startBit=$startBit, endBit=$endBit, name=$name)"
    }

    val startBit: BitIndex
    val endBit: BitIndex
    val name: String
}
