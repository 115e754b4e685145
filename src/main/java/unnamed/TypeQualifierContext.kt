/*
 * Answers the qualifier questions of QualifierContextBase for annotation descriptors. Type queries
 * cast each marker to KotlinType, and the settings, type checker and type system all come from
 * containerContext.components. Owner annotations come from the optional ownerAnnotations, and
 * default qualifiers come from containerContext. enhanceNullability then settles the final
 * nullability qualifier.
 */
package unnamed

internal class TypeQualifierContext(
    private val ownerAnnotations: Annotated?,
    private val forWarnings: Boolean,
    val containerContext: DeclarationContext,
    private val containerApplicabilityType: QualifierApplicabilityType,
    override val isNotNullable: Boolean = false
) : QualifierContextBase<AnnotationDescriptor>() {
    /**
     * Every TypeMarker override casts to KotlinType, so a marker of any other implementation
     * throws ClassCastException.
     */
    override fun TypeMarker.isSpecialType(): Boolean =
        (this as KotlinType).isSpecial()

    override fun isWarningOnly(): Boolean = forWarnings

    override fun TypeMarker.areEqualTypes(other: TypeMarker): Boolean =
        containerContext.components.typeChecker.equalTypes(this as KotlinType, other as KotlinType)

    override fun TypeParameterMarker.isPrimitiveOwner(): Boolean =
        this is PrimitiveTypeMarker

    override fun TypeMarker.isIntersectionType(): Boolean =
        (this as KotlinType).unwrap() is DelegatingSimpleType

    /**
     * Because && binds tighter than ||, three cases skip the annotation. The first is an enabled
     * BooleanStateProvider. The second is a TypeUseAnnotation, with enhancement off, that is
     * skippable or sits in type-parameter bounds. The third is a type-use annotation on a type
     * parameter while type-use is not ignored.
     */
    override fun AnnotationDescriptor.isSkippedAnnotation(type: TypeMarker?): Boolean =
        this is BooleanStateProvider && isEnabled ||

                this is TypeUseAnnotation && !shouldEnhanceNullability() &&
                (isSkippable || containerApplicabilityType == QualifierApplicabilityType.TYPE_PARAMETER_BOUNDS) ||

                type != null && (type as KotlinType).isTypeParameter() && typeSystem.isTypeUseAnnotation(this) &&
                !containerContext.components.settings.isTypeUseIgnored

    override val typeSystem: TypeSystemContext
        get() = containerContext.components.typeSystem

    override fun getTypeContext(): TypeContext = SimpleTypeContext

    override fun TypeMarker.getTypeAnnotations(): Iterable<AnnotationDescriptor> = (this as KotlinType).annotations

    override fun getOwnerAnnotations(): Iterable<AnnotationDescriptor> = ownerAnnotations?.annotations ?: emptyList()

    override fun getContainerApplicabilityType(): QualifierApplicabilityType = containerApplicabilityType

    override fun getOwnerProvider(): DefaultTypeQualifiers? = containerContext.getDefaultTypeQualifiers()

    /**
     * True only for a ValueParameter owner whose defaultValue is non-null.
     */
    override fun hasDeclaredNullability(): Boolean =
        ownerAnnotations is ValueParameter && ownerAnnotations.defaultValue != null

    override fun enhanceNullability(
        qualifier: NullabilityQualifier?,
        defaultQualifiers: JavaDefaultQualifiers?
    ): NullabilityQualifier? {
        // Any present qualifier comes back as a NOT_NULL copy. Only a null qualifier falls back to
        // defaultQualifiers, which yields null if those are absent too.
        qualifier?.let { nullabilityQualifier ->
            return nullabilityQualifier.copy(Nullability.NOT_NULL)
        }
        return defaultQualifiers?.nullabilityQualifier
    }

    override fun shouldEnhanceNullability(): Boolean = containerContext.components.settings.isNullabilityEnhanced

    override fun TypeMarker.getLowerBoundIfFlexible(): KotlinType? =
        (this as KotlinType).lowerBoundIfFlexible()

    override fun TypeMarker.getErrorType(): ClassIdSource? {
        val owner = (this as KotlinType).findOwner()
        return owner?.toClassIdSource()
    }
}
