/*
 * Forwards each MemberScope query it overrides to the scope from getWorkerScope(), so a subclass
 * only has to supply that worker. The worker is fetched again on every call and never cached. The
 * function and variable results are cast to narrower collection types. unwrapScope() peels off
 * adapters that wrap other adapters.
 */
package unnamed

internal abstract class AbstractScopeAdapter : MemberScope {

    abstract fun getWorkerScope(): MemberScope

    override fun getFunctionNames() = getWorkerScope().getFunctionNames()

    override fun getContributedFunctions(name: Name, location: LocationProvider) =
        getWorkerScope().getContributedFunctions(name, location) as Collection<PropertyDescriptor>

    override fun getContributedVariables(name: Name, location: LocationProvider) =
        getWorkerScope().getContributedVariables(name, location) as Collection<PropertyGetter>

    override fun getVariableNames() = getWorkerScope().getVariableNames()

    override fun getContributedDescriptors(kindFilter: DescriptorKindFilter, nameFilter: (Name) -> Boolean) =
        getWorkerScope().getContributedDescriptors(kindFilter, nameFilter)

    override fun getContributedClassifier(name: Name, location: LocationProvider) =
        getWorkerScope().getContributedClassifier(name, location)

    override fun getClassifierNames() = getWorkerScope().getClassifierNames()

    /** Follows nested adapters down to the innermost worker scope. */
    fun unwrapScope(): MemberScope {
        // Recursion stops at the first worker that is not an adapter. getWorkerScope() is called
        // again for the cast and the return, so this relies on it giving the same scope each time.
        if (getWorkerScope() is AbstractScopeAdapter) {
            return (getWorkerScope() as AbstractScopeAdapter).unwrapScope()
        }
        return getWorkerScope()
    }

}
