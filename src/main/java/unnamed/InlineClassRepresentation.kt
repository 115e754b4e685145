/*
 * Describes an inline class by its single underlying property name and type, so
 * containsPropertyName matches only that one name.
 */
package unnamed

class InlineClassRepresentation<Type : TypeMarker>(
    val underlyingPropertyName: Name,
    val underlyingType: Type
) : ValueClassRepresentation<Type>() {

    override fun containsPropertyName(name: Name): Boolean {
        return underlyingPropertyName == name
    }

    override fun toString(): String = "InlineClassRepresentation(underlyingPropertyName=$underlyingPropertyName, underlyingType=$underlyingType)"
}
