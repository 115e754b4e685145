/*
 * Holds one device object id as an AttributeSource, and bases equality, hashing and text on that
 * id alone.
 */
package unnamed

class Attributes(
    val deviceObjectId : String
) : AttributeSource {
    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is Attributes -> false
            deviceObjectId != other.deviceObjectId -> false
            else -> true
        }

    override fun hashCode(): Int =
        deviceObjectId.hashCode()

    override fun toString(): String =
        "Attributes(deviceObjectId=$deviceObjectId)"

    companion object
}
