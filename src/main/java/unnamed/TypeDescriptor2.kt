/*
 * Base for type objects with final equality and hashing. Two instances are equal when their
 * nullability matches and ObjectEqualityChecker matches their innerType. The hash is computed
 * lazily and cached in a field.
 */
package unnamed

abstract class TypeDescriptor2 : Annotated, KotlinType {


    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeDescriptor2) return false

        if (isMarkedNullable != other.isMarkedNullable) return false
        return ObjectEqualityChecker.matches(innerType, other.innerType)
    }

    private var hashCodeCache: Int = 0

    final override fun hashCode(): Int {
        // Zero means "not yet computed", so a type whose real hash is 0 is recomputed on every
        // call.
        if (hashCodeCache != 0) return hashCodeCache
        hashCodeCache = computeHashCode()
        return hashCodeCache
    }

    private fun computeHashCode(): Int {
        // Special types use the identity hash from super instead of structural fields.
        if (isSpecialType(this)) return super.hashCode()

        var result = typeConstructor.hashCode()
        // Standard 31-multiplier mix. With constructor hash h, arguments hash a and nullable true,
        // the result is (31*h + a)*31 + 1.
        result = 31 * result + arguments.hashCode()
        result = 31 * result + if (isMarkedNullable) 1 else 0
        return result
    }

    abstract fun replaceAttributes(newAttributes: TypeCheckerContext): TypeDescriptor2

    abstract val descriptor: MemberScope

    abstract val isMarkedNullable: Boolean

    override val annotations: Annotations get() = annotationsSource.getAnnotations()

    abstract val annotationsSource: AttributeSet2

    abstract val typeConstructor: TypeConstructor

    abstract val arguments: List<TypeArgument>

    abstract val innerType: AbstractSimpleType2
}
