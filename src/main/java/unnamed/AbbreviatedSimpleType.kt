/*
 * Wraps a simple type together with an abbreviation type, and underlyingType is just the delegate.
 * Each transforming method returns a new instance instead of changing this one. Nullability and
 * refinement go to both types, while new attributes and a replaced delegate leave the abbreviation
 * as it is.
 */
package unnamed

class AbbreviatedSimpleType(
    override val delegate: SimpleType,
    val abbreviation: SimpleType
) : DelegatingBaseType() {

    val underlyingType: SimpleType
        get() = delegate

    override fun withNullability(nullable: Boolean): AbbreviatedSimpleType {
        return AbbreviatedSimpleType(
            delegate = delegate.withNullability(nullable),
            abbreviation = abbreviation.withNullability(nullable)
        )
    }

    override fun replaceAttributes(newAttributes: AttributeSet2): SimpleType {
        return AbbreviatedSimpleType(
            delegate = delegate.replaceAttributes(newAttributes),
            abbreviation = abbreviation
        )
    }

    override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): AbbreviatedSimpleType {
        // Both casts throw ClassCastException if the refiner returns something other than a
        // SimpleType.
        val refinedDelegate = kotlinTypeRefiner.asKotlinType(delegate) as SimpleType
        val refinedAbbreviation = kotlinTypeRefiner.asKotlinType(abbreviation) as SimpleType
        return AbbreviatedSimpleType(refinedDelegate, refinedAbbreviation)
    }

    override fun replaceDelegate(delegate: SimpleType): AbbreviatedSimpleType {
        return AbbreviatedSimpleType(delegate, abbreviation)
    }
}
