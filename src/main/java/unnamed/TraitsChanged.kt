/*
 * An ObjectChange event carrying ObjectData, with equality, hash and text all based on that data
 * alone.
 */
package unnamed

class TraitsChanged(val objectData: ObjectData) : ObjectChange() {
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is TraitsChanged -> false
        objectData != other.objectData -> false
        else -> true
    }

    override fun hashCode(): Int = objectData.hashCode()

    override fun toString(): String = "TraitsChanged(objectData=$objectData)"
}
