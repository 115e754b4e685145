/*
 * Holds nullability, mutability and flexibility flags for a type, plus optional qualifiers for
 * each variance. The in-variance and invariant slots default to forVariance when not given. The
 * companion keeps shared preset instances, and getQualifierForVariance picks the qualifier for a
 * variance, falling back to the receiver.
 */
package unnamed

class TypeQualifiers(
    val isNullable: Boolean = true,
    val isMutable: Boolean = true,
    val isFlexible: Boolean = false,
    val isNotNullable: Boolean = false,
    val isDefinitelyNotNull: Boolean = false,
    val forVariance: TypeQualifiers? = null,
    val isNullabilityStrict: Boolean = true,
    val inVarianceQualifier: TypeQualifiers? = forVariance,
    val invariantQualifier: TypeQualifiers? = forVariance,
    val isSkipped: Boolean = false
) {
    companion object {
        // Cached instances
        val base = TypeQualifiers()
        val skipped = TypeQualifiers(isSkipped = true)
        val mutable = TypeQualifiers(isMutable = true)

        val notMutableOfBase = TypeQualifiers(isNullable = false, isMutable = false, forVariance = base)
        val skippedOfSkipped = TypeQualifiers(isNullable = false, isMutable = false, forVariance = skipped, isSkipped = true)
        val mutableOfBase = TypeQualifiers(isNullable = false, isMutable = true, forVariance = base)
        val notNullOfBase = TypeQualifiers(isNotNullable = true, forVariance = base)
        val notNullNonStrictOfBase = TypeQualifiers(isNotNullable = true, forVariance = base, isNullabilityStrict = false)
        val flexibleOfBase = TypeQualifiers(isNullable = false, isMutable = false, isFlexible = true, forVariance = base)
    }

    // Qualifiers for the given variance; this one when flexible qualifiers are allowed and this is flexible,
    // or when no qualifier is set for that variance
    fun getQualifierForVariance(effectiveVariance: TypeVariance, allowFlexible: Boolean): TypeQualifiers {
        // A flexible qualifier serves every variance when flexibility is allowed, so no child
        // lookup happens.
        if (allowFlexible && this.isFlexible) return this

        // Example: notNullOfBase with IN_VARIANCE returns base, since inVarianceQualifier
        // defaulted to forVariance. Base has no children, so it returns itself for any variance.
        return when (effectiveVariance) {
            TypeVariance.IN_VARIANCE -> inVarianceQualifier
            TypeVariance.INVARIANT -> invariantQualifier
            else -> forVariance
        } ?: this
    }

    /**
     * All fields are read-only, so this copies every field into a new instance with isMutable
     * forced true, leaving the receiver unchanged.
     */
    fun makeMutable(): TypeQualifiers {
        return TypeQualifiers(
            isNullable = this.isNullable,
            isMutable = true,
            isFlexible = this.isFlexible,
            isNotNullable = this.isNotNullable,
            isDefinitelyNotNull = this.isDefinitelyNotNull,
            forVariance = this.forVariance,
            isNullabilityStrict = this.isNullabilityStrict,
            inVarianceQualifier = this.inVarianceQualifier,
            invariantQualifier = this.invariantQualifier,
            isSkipped = this.isSkipped
        )
    }
}
