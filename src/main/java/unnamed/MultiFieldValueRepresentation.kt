/*
 * Holds the ordered name-to-type pairs of a multi-field value class, plus a map for name lookups.
 */
package unnamed

class MultiFieldValueRepresentation<Type : TypeMarker>(
    underlyingPropertyNamesToTypes: List<Pair<Name, Type>>,
) : ValueClassRepresentation<Type>() {
    val underlyingPairs: List<Pair<Name, Type>> = underlyingPropertyNamesToTypes

    /**
     * For a duplicated name, toMap keeps the last pair's type.
     */
    val typeByName: Map<Name, Type> = underlyingPairs.toMap()

    override fun containsName(name: Name): Boolean = name in typeByName

    override fun toString(): String = "MultiFieldValueClassRepresentation(underlyingPropertyNamesToTypes=$underlyingPairs)"
}
