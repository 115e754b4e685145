/*
 * A reflective GenericArrayType for arrays of elementType. Equality and hashing depend only on the
 * component type, so it equals any GenericArrayType whose component type is equal.
 */
package unnamed

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type

/**
 * [GenericArrayType] for arrays of [elementType]
 */
internal class er7(private val elementType: Type) : GenericArrayType, Type {

    override fun equals(other: Any?): Boolean {
        return other is GenericArrayType && this.genericComponentType == other.genericComponentType
    }

    override fun getGenericComponentType(): Type {
        return elementType
    }

    /**
     * Adds "[]" to the name TypeNames gives for the component type.
     */
    override fun getTypeName(): String {
        return TypeNames.typeName(elementType) + "[]"
    }

    override fun hashCode(): Int {
        return genericComponentType.hashCode()
    }

    override fun toString(): String {
        return typeName
    }
}
