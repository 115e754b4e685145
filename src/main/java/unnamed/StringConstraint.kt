/*
 * Holds the rules for a string value: an optional allowed set (null when none), a disallowed set,
 * length bounds, case sensitivity and an optional regex. No checking happens here. equals and
 * hashCode compare the regex by its pattern string, so two Regex objects with the same pattern
 * count as equal.
 */
package unnamed

import kotlin.text.Regex

class StringConstraint(
    val allowedSet: Set<String>?,
    val disallowedSet: Set<String>,
    val minLength: Int,
    val maxLength: Int,
    val isCaseSensitive: Boolean,
    val regex: Regex?,
) : Constraint {
    /**
     * Leaves allowedSet null, so only the disallowed set, length bounds and regex describe the
     * string.
     */
    constructor(
        disallowedSet: Set<String>,
        minLength: Int,
        maxLength: Int,
        isCaseSensitive: Boolean,
        regex: Regex?,
    ) : this(null, disallowedSet, minLength, maxLength, isCaseSensitive, regex)

    /**
     * Fills the rest with the ConstraintDefaults disallowed set, length 0 to 256 and no regex.
     */
    constructor(
        allowedSet: Set<String>,
        isCaseSensitive: Boolean,
    ) : this(allowedSet, ConstraintDefaults.disallowedSet(), 0, 256, isCaseSensitive, null)

    /**
     * Regexes that differ only in options compare equal, because only the pattern text takes part.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringConstraint) return false
        val that: StringConstraint = other
        // Regexes are compared by their string form
        return (that.allowedSet == allowedSet) && (that.disallowedSet == disallowedSet) &&
            (that.minLength == minLength) && (that.maxLength == maxLength) &&
            ("${that.regex}" == "${regex}") && (that.isCaseSensitive == isCaseSensitive)
    }

    /**
     * Mixes the same fields as equals with multiplier 31, hashing the regex by its pattern string
     * (0 when null), so equal constraints give equal hashes.
     */
    override fun hashCode(): Int {
        var result = (allowedSet?.hashCode() ?: 0)
        result = ((result * 31).plus((disallowedSet.hashCode())))
        result = ((result * 31).plus((minLength.hashCode())))
        result = ((result * 31).plus((maxLength.hashCode())))
        result = ((result * 31).plus(((regex?.toString()?.hashCode() ?: 0))))
        result = ((result * 31).plus((isCaseSensitive.hashCode())))
        return result
    }

    override fun toString(): String {
        return "StringConstraint(allowedSet=${allowedSet}, disallowedSet=${disallowedSet}, minLength=${minLength}, " +
            "maxLength=${maxLength}, isCaseSensitive=${isCaseSensitive}, regex=${regex})"
    }

    companion object
}
