/*
 * Maps type parameters to arguments by position. A type whose declaration is a
 * ResolvedTypeParameter gets the argument at that parameter's index, but only when the parameter
 * stored at that index has the same type constructor.
 */
package unnamed

class IndexedParametersSubstitution(
    val parameters: Array<ResolvedTypeParameter>,
    val arguments: Array<TypeArgument>,
    override val allowsCaptures: Boolean = false
) : TypeSubstitution() {

    constructor(parameters: List<ResolvedTypeParameter>, argumentsList: List<TypeArgument>) : this(
        parameters = parameters.toTypedArray(),
        arguments = argumentsList.toTypedArray()
    )

    override fun getReplacement(key: TypeDescriptor2): TypeArgument? {
        val descriptor = key.typeConstructor.declarationDescriptor
        val typeArgument = if (descriptor is ResolvedTypeParameter) descriptor else null
        if (typeArgument == null) {
            return null
        }
        val index = typeArgument.index
        val c = parameters
        // The index is checked only against parameters, so arguments must be at least as long as
        // parameters.
        return if (index < c.size && c[index].typeConstructor == typeArgument.typeConstructor) {
            arguments[index]
        } else {
            null
        }
    }

    override fun isEmpty(): Boolean {
        // Emptiness depends on arguments alone, so parameters with no arguments count as empty.
        return arguments.size == 0
    }
}
