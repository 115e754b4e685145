/*
 * Default MemberScope whose lookups all return null or empty collections, so subclasses override
 * only what they provide. Both name sets are derived from getContributedDescriptors, so overriding
 * that one method also fills them; without an override both stay empty.
 */
package unnamed

abstract class BaseMemberScope : MemberScope {

    /**
     * Null rather than an empty set is returned here.
     */
    override fun getClassifierNames(): Set<Name>? = null

    override fun getContributedClassifier(name: Name, location: LocationProvider): ClassifierDescriptor? = null

    override fun getContributedDescriptors(
        kindFilter: DescriptorKindFilter,
        nameFilter: (Name) -> Boolean
    ): Collection<DeclarationDescriptor> = emptyList()

    override fun getContributedVariables(name: Name, location: LocationProvider): Collection<ComponentFactoryHolder> =
        emptyList()

    override fun getContributedFunctions(name: Name, location: LocationProvider): Collection<FunctionDescriptor> = emptyList()

    /**
     * Only FunctionDescriptor entries are kept. LinkedHashSet keeps the contribution order,
     * and duplicate names collapse into one.
     */
    override fun getFunctionNames(): Set<Name> =
        getContributedDescriptors(DescriptorKindFilter.FUNCTIONS, getAlwaysTrueFunction()).mapNotNull { it as? FunctionDescriptor }
            .mapTo(LinkedHashSet()) { it.name }

    /**
     * Same derivation as getFunctionNames, but with the variables filter and keeping only
     * ComponentFactoryHolder entries.
     */
    override fun getVariableNames(): Set<Name> =
        getContributedDescriptors(DescriptorKindFilter.VARIABLES, getAlwaysTrueFunction()).mapNotNull { it as? ComponentFactoryHolder }
            .mapTo(LinkedHashSet()) { it.name }

}
