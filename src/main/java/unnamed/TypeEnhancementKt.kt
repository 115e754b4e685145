/*
 * Merges a Java type position's own nullability and mutability qualifiers with those inherited
 * from overridden declarations. enhance takes nullability from non-warning qualifiers first and
 * otherwise falls back to all qualifiers. It then drops the result when unsupported annotations
 * are ignored or a raw type argument would be nullable. selectEnhancedQualifier does the merging
 * for both kinds of qualifier and resolves conflicts differently in covariant and other positions.
 */
package unnamed

fun JavaTypeQualifiers.enhance(
    superQualifiers: Collection<JavaTypeQualifiers>,
    isCovariantPosition: Boolean,
    skipRawTypeArguments: Boolean,
    ignoreUnsupportedAnnotations: Boolean,
): JavaTypeQualifiers {
    // PLATFORM NULLABILITY, i.e. NULLABILITY ANNOTATION
    val nullabilityFromAnnotations = selectNullability(
        superQualifiers.mapNotNull { nullabilityForEnhancement(it) }.toSet(),
        nullabilityForEnhancement(this),
        isCovariantPosition,
    )
    // Fallback that also counts warning-level qualifiers; a result from here is marked for warning
    // further down.
    val nullabilityInfo = nullabilityFromAnnotations ?: selectNullability(
        superQualifiers.mapNotNull { it.nullability }.toSet(),
        this.nullability,
        isCovariantPosition,
    )

    // MUTABLE OR READ-ONLY
    val mutability = selectEnhancedQualifier(
        superQualifiers.mapNotNull { it.mutability }.toSet(),
        MutabilityQualifier.MUTABLE,
        MutabilityQualifier.READ_ONLY,
        this.mutability,
        isCovariantPosition,
    )

    val nullability = if (
        nullabilityInfo == null ||
        ignoreUnsupportedAnnotations ||
        skipRawTypeArguments && nullabilityInfo == Nullability.NULLABLE
    ) {
        null
    } else {
        nullabilityInfo
    }

    // Nullability that only came from warning-level qualifiers
    val isForWarning = nullability != null && nullabilityFromAnnotations == null

    // Only a qualifier with the same warning level as the result and its own definitelyNotNull
    // flag makes this one definitely not-null.
    val definitelyNotNull = nullability == Nullability.NOT_NULL &&
        (matchesNotNullability(this, isForWarning) || superQualifiers.any { matchesNotNullability(it, isForWarning) })

    return JavaTypeQualifiers(
        nullability,
        mutability,
        definitelyNotNull,
        isForWarning,
    )
}

// Warning-level qualifiers take no part in the enhancement
fun nullabilityForEnhancement(qualifiers: JavaTypeQualifiers): Nullability? =
    if (qualifiers.isNullabilityQualifierForWarning) {
        null
    } else {
        qualifiers.nullability
    }

fun TypeSystemContext.isEnhancedNullability(type: KotlinTypeMarker) =
    type.hasAnnotation(JvmAnnotationNames.ENHANCED_NULLABILITY_ANNOTATION)

fun matchesNotNullability(qualifiers: JavaTypeQualifiers, isForWarning: Boolean): Boolean {
    return qualifiers.isNullabilityQualifierForWarning == isForWarning && qualifiers.definitelyNotNull
}

fun selectNullability(
    superQualifiers: Set<Nullability>,
    subQualifiers: Nullability?,
    isCovariantPosition: Boolean,
): Nullability? =
    if (subQualifiers == Nullability.FORCE_FLEXIBILITY) {
        Nullability.FORCE_FLEXIBILITY
    } else {
        selectEnhancedQualifier(superQualifiers, Nullability.NOT_NULL, Nullability.NULLABLE, subQualifiers, isCovariantPosition)
    }

fun <T : Any> selectEnhancedQualifier(
    superQualifiers: Set<T>,
    succes: T,
    alternatvive: T,
    subQualifierCandidate: T?,
    isCovariantPosition: Boolean,
): T? {
    // Outside covariant positions all qualifiers must agree. Supers {NOT_NULL} with candidate
    // NULLABLE give a set of two, so the result is null.
    if (!isCovariantPosition) {
        val resultSet = subQualifierCandidate?.let { (superQualifiers + it).toSet() } ?: superQualifiers
        return resultSet.singleOrNull()
    }

    val subQualifier = when {
        superQualifiers.contains(succes) -> succes
        superQualifiers.contains(alternatvive) -> alternatvive
        else -> null
    }
    return when {
        // In covariant positions the super's success value beats the alternative. A candidate that
        // contradicts an inherited success gives null; otherwise the candidate wins. For example,
        // supers {NOT_NULL, NULLABLE} with no candidate give NOT_NULL.
        subQualifier == succes && subQualifierCandidate == alternatvive -> null
        subQualifierCandidate == null -> subQualifier
        else -> subQualifierCandidate
    }
}
