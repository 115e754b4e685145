/*
 * Wraps a simple type so it reports itself as not nullable and complete. Replacing the delegate or
 * its attributes rebuilds the wrapper around the new delegate, while asking for a nullable version
 * drops the wrapper and returns the delegate's own nullable form. Substitution strips nullability
 * from replacement types and rewraps them when they are flexible.
 */
package unnamed

internal class DelegatingSimpleType2(
    override val delegate: SimpleType
) : DelegatingBaseType(), ConnectionHandlerContract {

    override fun replaceDelegate(delegate: SimpleType): DelegatingSimpleType2 =
        DelegatingSimpleType2(delegate)

    override val isMarkedNullable: Boolean
        get() = false

    override fun withNullability(nullable: Boolean): SimpleType =
        if (nullable) delegate.withNullability(true) else this

    override fun replaceAttributes(newAttributes: AttributeSet2): DelegatingSimpleType2 =
        DelegatingSimpleType2(delegate.replaceAttributes(newAttributes))

    override fun getSubstitutionResult(replacement: KotlinType5): KotlinType5 {
        val result = replacement.innerType
        // A replacement that is neither flexible nor special is returned as it is, without any
        // wrapping.
        if (!FlexibleTypes.isFlexible(result) && !TypeUtils2.hasSpecialType(result)) return result
        if (result is SimpleType) return wrapDelegate(result)
        // Flexible results are rebuilt from wrapped lower and upper bounds, and the abbreviation
        // of the original result is kept.
        if (result is FlexibleTypeBase) {
            return KotlinTypeFactory.flexibleType(
                wrapDelegate(result.lowerBound),
                wrapDelegate(result.upperBound)
            ).withAbbreviation(getAbbreviatedType(result))
        }
        // Reached only when the replacement is neither a simple nor a flexible type.
        throw NoWhenBranchMatchedException()
    }

    private fun wrapDelegate(type: SimpleType): SimpleType {
        val notNullType = type.withNullability(false)
        // A plain type stays unwrapped once made not-null; only a flexible one is wrapped again.
        return if (!FlexibleTypes.isFlexible(type)) {
            notNullType
        } else {
            DelegatingSimpleType2(notNullType)
        }
    }

    override val isComplete: Boolean
        get() = true
}
