/*
 * Base for wrappers around java.lang.reflect.Type. The companion factory picks a subclass by the
 * kind of type, and equality, hashing and printing all go through the wrapped type that getType
 * returns.
 */
package unnamed

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

internal abstract class ReflectJavaType : Type2 {

    abstract fun getType(): Type

    companion object {
        // Picks the wrapper matching the kind of the given reflected type.
        fun fromJavaType(type: Type): ReflectJavaType {
            // Primitives are checked first because a primitive Class is neither an array nor a
            // wildcard, so it would otherwise become a ClassifierJavaType.
            if (type is Class<*> && type.isPrimitive) {
                return PrimitiveJavaType(type)
            }
            return when {
                // Generic array types such as List<String>[] and array classes such as int[] both
                // land here, since int[] is not primitive.
                type is GenericArrayType || type is Class<*> && type.isArray -> ArrayJavaType(type)
                type is WildcardType -> WildcardJavaType(type)
                else -> ClassifierJavaType(type)
            }
        }
    }

    override fun equals(other: Any?) = other is ReflectJavaType && getType() == other.getType()

    override fun hashCode() = getType().hashCode()

    /**
     * Returns the first annotation whose class id, as a single FqName, equals fqName, or null if
     * none matches.
     */
    override fun findAnnotation(fqName: FqName): AnnotationDescriptor2? =
        annotations.find { it.classId?.asSingleFqName() == fqName }

    override fun toString(): String {
        return "${this::class.java.name}: ${getType()}"
    }

}
