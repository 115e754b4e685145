/*
 * Reports whether a type, lowered if flexible, passes TypeRules under freshly built options.
 */
package unnamed

object TypeChecker {
    fun isSupportedType(type: AbstractSimpleType): Boolean {
        val options = TypeOptions.create(DefaultOptions, false, true)
        return TypeRules.check(options, type.lowerIfFlexible(), TypeConfig.TypeKind.LowerIfFlexible)
    }
}
