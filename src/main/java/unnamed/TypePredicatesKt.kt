/*
 * True when the type is always special, or when it is a candidate or marked and not excluded.
 */
package unnamed

internal fun ResolvedType.isSpecialType(): Boolean = (BuiltInTypes.isSpecialCandidate(this) || TypeMarkers.isMarkedSpecial(this)) && !TypeExclusions.isExcludedFromSpecial(this) || BuiltInTypes.isAlwaysSpecial(this)
