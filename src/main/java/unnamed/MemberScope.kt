/*
 * Defines lookups of a type's member variables and functions by name, plus the sets of names it
 * offers. EmptyMemberScope reports no names, and allNamesFilter accepts every name.
 */
package unnamed

/**
 * Describes the scope responsible for type members.
 */
interface MemberScope : DescriptorScope {
    override fun getContributedVariables(name: Name, location: LocationProvider): Collection<ComponentFactoryHolder>

    override fun getContributedFunctions(name: Name, location: LocationProvider): Collection<FunctionDescriptor>

    fun getFunctionNames(): Set<Name>

    fun getVariableNames(): Set<Name>

    /**
     * Unlike the function and variable name sets, this one may be null.
     */
    fun getClassifierNames(): Set<Name>?

    object EmptyMemberScope : BaseMemberScope() {
        override fun getFunctionNames(): Set<Name> = emptySet()

        override fun getVariableNames(): Set<Name> = emptySet()

        override fun getClassifierNames(): Set<Name> = emptySet()
    }

    companion object {
        val allNamesFilter: (Name) -> Boolean = { true }
    }
}
