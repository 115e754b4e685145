/*
 * Holds the argument substitution for one type-alias expansion, linked to the enclosing expansion
 * through outer. getSubstitution maps a type parameter to its argument, and hasDescriptorInChain
 * checks this level and then each outer level for a descriptor.
 */
package unnamed

internal class TypeSubstitution2 private constructor(
    val outer: TypeSubstitution2?,
    val descriptor: LayoutBounds,
    val arguments: List<TypeArgument>,
    private val substitutions: Map<ResolvedTypeParameter, TypeArgument>
) {
    fun getSubstitution(constructor: TypeConstructor): TypeArgument? {
        val descriptor = constructor.classDescriptor
        if (descriptor is ResolvedTypeParameter) {
            return substitutions[descriptor]
        }
        return null
    }

    fun hasDescriptorInChain(descriptor: LayoutBounds): Boolean {
        if (this.descriptor == descriptor) {
            return true
        }

        if (outer?.hasDescriptorInChain(descriptor) == true) {
            return true
        }

        return false
    }

    companion object {
        fun buildForTypeAlias(
            outer: TypeSubstitution2?,
            typeAliasDescriptor: LayoutBounds,
            arguments: List<TypeArgument>
        ): TypeSubstitution2 {
            // Keys are the parameters' originals, and zip stops at the shorter list: with 3
            // parameters and 2 arguments only the first two get a mapping.
            val substitutions = typeAliasDescriptor.typeConstructor.parameters.map { it.original }.zip(arguments).toMap()
            return TypeSubstitution2(outer, typeAliasDescriptor, arguments, substitutions)
        }
    }
}
