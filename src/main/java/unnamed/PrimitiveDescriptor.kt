/*
 * Describes a leaf value that has a name and a kind but no child elements: count is 0 and every
 * child lookup throws IllegalStateException. Equality and hashing use only the name and kind, so
 * two instances built from the same pair are interchangeable.
 */
package unnamed

internal class PrimitiveDescriptor(private val serialName: String, override val kind: SettingsBase) : Descriptor3 {

    private fun throwNoElements(): Nothing {
        throw IllegalStateException("Primitive descriptor does not have elements")
    }

    override val count: Int get() = 0

    override val name: String get() = serialName
    override fun getChildName(index: Int): String = throwNoElements()

    override fun getChild(index: Int): Descriptor3 = throwNoElements()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrimitiveDescriptor) return false
        return name == other.name && kind == other.kind
    }

    override fun hashCode(): Int {
        return name.hashCode() + 31 * kind.hashCode()
    }

    override fun toString(): String = "PrimitiveDescriptor($name)"
}
