/*
 * Wraps one ConnectionState as an AttributeSource, and equality, hash code and string form all
 * come from that single value.
 */
package unnamed

class DataStateAttributes(
    val dataState: ConnectionState,
) : AttributeSource {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataStateAttributes) return false
        if (dataState != other.dataState) return false
        return true
    }

    companion object {}

    override fun hashCode(): Int {
        return dataState.hashCode()
    }

    override fun toString(): String {
        return "Attributes(dataState=${dataState})"
    }
}
