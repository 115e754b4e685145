/*
 * Implements a reflection wildcard type from an optional upper and lower bound. The getters turn a
 * null upper bound into Object and a null lower bound into an empty array, and equality and
 * hashing compare those arrays, so an instance equals any WildcardType with the same bounds.
 */
package unnamed

import java.lang.reflect.Type
import java.lang.reflect.WildcardType

class WildcardTypeImpl(
    private val upperBound: Type?,
    private val lowerBound: Type?,
) : WildcardType, Type {

    override fun getUpperBounds(): Array<Type> = arrayOf(upperBound ?: Any::class.java)

    override fun getLowerBounds(): Array<Type> = lowerBound?.let { arrayOf(it) } ?: emptyArray<Type>()

    override fun toString(): String = typeName

    override fun equals(other: Any?): Boolean = other is WildcardType &&
        upperBounds.contentEquals(other.upperBounds) &&
        lowerBounds.contentEquals(other.lowerBounds)

    override fun hashCode(): Int = upperBounds.contentHashCode() xor lowerBounds.contentHashCode()

    override fun getTypeName(): String = when {
        // A lower bound takes precedence, so the name ignores any upper bound given with it.
        lowerBound != null -> "? super ${TypeNames.typeToString(lowerBound)}"
        upperBound == null || upperBound == Any::class.java -> "?"
        else -> "? extends ${TypeNames.typeToString(upperBound)}"
    }

    companion object {
        val UNBOUNDED = WildcardTypeImpl(null, null)
    }
}
