/*
 * Reads and attaches abbreviation data on types. A type that is a SourceProvider carries its
 * abbreviation as its secondary source. withAbbreviation first unwraps such a wrapper to its
 * primary source, then wraps a SimpleType or FlexibleTypeBase again, so an existing abbreviation
 * is replaced rather than wrapped a second time.
 */
package unnamed

public fun KotlinType5.getAbbreviatedType(): KotlinType5? {
    return (this as? SourceProvider)?.getSecondarySource()
}

public fun Flow3.inheritAbbreviation(origin: KotlinType5): Flow3 = withAbbreviation(origin.getAbbreviatedType())

public fun Flow3.withAbbreviation(abbreviatedType: KotlinType5?): Flow3 {
    if (this is SourceProvider) {
    return this.getPrimarySource().withAbbreviation(abbreviatedType)
    }
    // A null abbreviation, or one equal to the type itself, leaves the unwrapped type as it is.
    if (abbreviatedType == null || abbreviatedType == this) {
    return this
    }
    if (this is SimpleType) {
        return AbbreviatedSimpleType(this, abbreviatedType)
    } else if (this is FlexibleTypeBase) {
        return AbbreviatedFlexibleType(this, abbreviatedType)
    } else {
        // Only the two kinds above can be wrapped; any other type throws.
        throw NoWhenBranchMatchedException()
    }
}

/**
 * The transform runs only when origin has an abbreviation; otherwise null is passed on and the
 * type stays unwrapped.
 */
public fun Flow3.withAbbreviation(origin: KotlinType5, transform: (KotlinType5) -> KotlinType5): Flow3 = withAbbreviation(origin.getAbbreviatedType()?.let(transform))
