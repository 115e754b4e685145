/*
 * Holds a list of observable values whose type comes from a supplied function; resolveType runs it
 * for each module and returns that result.
 */
package unnamed

open class ComputedTypeValue
    (value: List<ObservableValue<*>?>, private val computeType: (DeclarationDescriptor2) -> ResolvedType) :
    ObservableValue<List<ObservableValue<*>?>?>(value) {
    override fun resolveType(module: DeclarationDescriptor2): ResolvedType {
        val type = computeType(module)
        if (!dw9.d0(type) && !dw9.r0(type)) {
            dw9.E0(type)
        }
        return type
    }
}
