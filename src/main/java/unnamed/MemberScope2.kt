package unnamed

/**
 * Scope of named classifiers, functions and variables.
 */
interface MemberScope2 {

    /** Get classifier available in this scope. */
    fun getClassifierNames(): Set<Name>

    /**
     * Get a classifier by name.
     */
    fun getContributedClassifier(name: Name): ClassifierDescriptor2?

    /** Get function names available in this scope. */
    fun getFunctionNames(): Set<Name>

    /** Get property names available in this scope. */
    fun getVariableNames(): Set<Name>

    /** Get property (if available) with the given name in this scope. */
    fun getContributedVariables(name: Name): JavaNestedClass?

    /**
     * Get functions (if available) with the given name in this scope.
     */
    fun getContributedFunctions(name: Name): Collection<FunctionDescriptor3>

    /** Empty scope - contains no descriptors. */
    object EmptyMemberScope : MemberScope2 {
        // Lookups by name return null and listings return empty, so callers can use this scope
        // without null checks on the scope itself.
        override fun getClassifierNames(): Set<Name> = emptySet()

        override fun getContributedClassifier(name: Name): ClassifierDescriptor2? = null

        override fun getFunctionNames(): Set<Name> = emptySet()

        override fun getVariableNames(): Set<Name> = emptySet()

        override fun getContributedVariables(name: Name): JavaNestedClass? = null

        // Narrowing the return type to List is allowed because Kotlin return types are covariant.
        override fun getContributedFunctions(name: Name): List<FunctionDescriptor3> = emptyList()
    }
}
