/*
 * Wraps one name string as an AttributeSource, and equality, hash code and text all come from that
 * value.
 */
package unnamed

class NameAttributes(
    val name: String,
) : AttributeSource {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NameAttributes) return false
        if (name != other.name) return false
        return true
    }

    companion object {}

    override fun hashCode(): Int = name.hashCode()

    override fun toString(): String {
        return "Attributes(name=${name})"
    }
}
