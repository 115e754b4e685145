/*
 * Compares two AbstractSimpleType values through ObjectTypeKey.areEqual with DefaultOptions.
 */
package unnamed

object ObjectEqualityChecker {
    fun matches(a: AbstractSimpleType, b: AbstractSimpleType): Boolean {
        return ObjectTypeKey.areEqual(DefaultOptions, a, b)
    }
}
