/*
 * Helpers for TypeDescriptor2 and simple types that read an abbreviation from the inner type and
 * make types not-null. The not-null path first tries NonNullTypeWrapper.wrapIfEligible. For an
 * intersection constructor it next rebuilds the intersection, making not-null the members that
 * need approximation. Otherwise it falls back to withNullability(false).
 */
package unnamed

fun TypeDescriptor2.asAbbreviatedType(): AbbreviatedSimpleType? = innerType as? AbbreviatedSimpleType

fun TypeDescriptor2.getAbbreviation(): SimpleType? = asAbbreviatedType()?.abbreviation

fun TypeDescriptor2.isNonNullWrapped(): Boolean = innerType is NonNullTypeWrapper

// Replaces the components that need approximation by their not-null form; null when nothing changed
private fun IntersectionType.approximateIntersectionType(): IntersectionType? {
    var wasChanged = false
    val newTypes = types.map {
        if (!it.needsApproximation()) return@map it
        wasChanged = true
        return@map it.innerType.makeNotNullOrSelf()
    }

    // Null signals that no member changed, so callers fall through to withNullability(false)
    // instead of rebuilding an identical intersection.
    if (!wasChanged) return null

    // The alternative is approximated by the same test but does not count toward wasChanged.
    val newAlternative = alternative?.run {
        if (needsApproximation()) innerType.makeNotNullOrSelf()
        else this
    }

    return IntersectionType(newTypes).withAlternative(newAlternative)
}

fun AbstractSimpleType2.makeNotNullOrSelf(acceptNullable: Boolean = false): AbstractSimpleType2 =
    NonNullTypeWrapper.wrapIfEligible(this, acceptNullable)
        ?: getIntersectionApproximation() ?: withNullability(false)

private fun TypeDescriptor2.getIntersectionApproximation(): SimpleType? {
    return when (val constructor = typeConstructor) {
        is IntersectionType -> constructor.approximateIntersectionType()?.approximation
        else -> null
    }
}

/**
 * Same fallback chain as makeNotNullOrSelf, typed for SimpleType.
 */
fun SimpleType.makeSimpleNotNullOrSelf(acceptNullable: Boolean = false): SimpleType =
    NonNullTypeWrapper.wrapIfEligible(this, acceptNullable)
        ?: getIntersectionApproximation()
        ?: withNullability(false)

fun SimpleType.withAbbreviation(abbreviatedType: SimpleType): SimpleType {
    if (isSpecialType) return this
    return AbbreviatedSimpleType(this, abbreviatedType)
}

fun CapturedType.withNotNullProjection(): CapturedType =
    CapturedType(captureStatus, constructor, lowerType, attributes, isMarkedNullable, isProjectionNotNull = true)
