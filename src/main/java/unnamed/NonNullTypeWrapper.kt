/*
 * Wraps a simple type as a definitely non-null form of it, printed as "T & Any". The wrapper never
 * reports itself as nullable, and asking for a nullable version unwraps to the delegate marked
 * nullable. Copies made with new attributes or a new delegate keep the stored flag. The companion
 * decides which types may be wrapped and builds wrappers, returning an existing wrapper unchanged.
 */
package unnamed

internal class NonNullTypeWrapper private constructor(
    override val delegate: SimpleType,
    private val nullableFlag: Boolean
) : DelegatingBaseType(), FlexibleTypeOwner, NotNullTypeMarker {
    val innerDelegate: SimpleType
        get() = delegate

    /**
     * True when the delegate's constructor is a type variable, or when its declaration is a type
     * parameter.
     */
    override fun isComplete(): Boolean =
        delegate.getConstructor() is TypeVariableConstructor ||
            delegate.getConstructor().getDeclarationDescriptor() is TypeParameterDescriptor

    override fun isMarkedNullable(): Boolean = false

    override fun withNullabilityFlag(nullable: Boolean): AbstractSimpleType = withNullability(nullable)

    override fun replaceAttributes(newAttributes: TypeAttributes): AbstractSimpleType = withAttributes(newAttributes)

    /**
     * Requesting nullable drops the wrapper: a wrapped T becomes its delegate marked nullable.
     * Requesting non-nullable keeps this same instance.
     */
    override fun withNullability(nullable: Boolean): SimpleType =
        if (nullable) delegate.withNullability(true) else this

    override fun withAttributes(newAttributes: TypeAttributes): SimpleType =
        NonNullTypeWrapper(delegate.withAttributes(newAttributes), nullableFlag)

    /**
     * Passes the unwrapped replacement and this wrapper's flag to makeNotNullable.
     */
    override fun refine(replacement: KotlinType): KotlinType =
        makeNotNullable(replacement.unwrap(), nullableFlag)

    override fun replaceDelegate(delegate: SimpleType): NonNullTypeWrapper =
        NonNullTypeWrapper(delegate, nullableFlag)

    override fun toString(): String = "$delegate & Any"

    companion object {
        fun canWrap(type: AbstractSimpleType): Boolean =
            type.getConstructor() is TypeVariableConstructor ||
                type.getConstructor().getDeclarationDescriptor() is TypeParameterDescriptor ||
                type is CapturedType ||
                type is ExtendedFeatureHolder

        /**
         * forceWrapping skips the eligibility check, and allowWrapding is stored as the new
         * wrapper's flag. A flexible type is reduced to its lower bound and made non-nullable
         * before it is wrapped.
         */
        fun wrapIfEligible(
            type: AbstractSimpleType,
            allowWrapding: Boolean = false,
            forceWrapping: Boolean = false
        ): NonNullTypeWrapper? {
            if (type is NonNullTypeWrapper) return type
            if (!forceWrapping && !needsNotNullWrap(type, allowWrapding)) return null
            if (type is FlexibleTypeBase &&
                type.getLowerBound().getConstructor() == type.getUpperBound().getConstructor()
            ) {
                // Both bounds are expected to share a constructor; nothing else is done here
            }
            return NonNullTypeWrapper(type.lowerIfFlexible().withNullability(false), allowWrapding)
        }

        /**
         * Checks run in order. An ineligible type never needs wrapping, and an
         * ExtendedFeatureHolder needs it only when nullable. A TypeParameterDescriptorImpl that is
         * not expandable always needs it. Otherwise, with allowWrapding and a type-parameter
         * declaration, nullability decides. In every remaining case, a type that TypeChecker does
         * not support needs wrapping.
         */
        fun needsNotNullWrap(
            type: AbstractSimpleType,
            allowWrapding: Boolean
        ): Boolean {
            if (!canWrap(type)) return false
            if (type is ExtendedFeatureHolder) {
                return TypeUtils.isNullableType(type)
            }
            val declarationDescriptor = type.getConstructor().getDeclarationDescriptor()
            if (declarationDescriptor is TypeParameterDescriptorImpl &&
                !declarationDescriptor.isExpandable()
            ) {
                return true
            }
            return if (allowWrapding && type.getConstructor().getDeclarationDescriptor() is TypeParameterDescriptor)
                TypeUtils.isNullableType(type)
            else
                !TypeChecker.isSupportedType(type)
        }
    }
}
