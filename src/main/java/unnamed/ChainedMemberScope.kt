/*
 * Combines several member scopes into one lookup view: each query goes to every inner scope in
 * order and the answers are joined. Variable, function and descriptor queries answer directly when
 * there are zero or one scopes. Otherwise they fold the per-scope collections through
 * mergeKeepingEmptiness, starting from null. Name sets are unions kept in scope order. Classifier
 * lookup prefers the first result that is not a reified Bounded. Instances come only from the
 * companion factories, which drop MemberScope.Empty entries, flatten nested chains, and return
 * Empty or the lone scope instead of wrapping fewer than two.
 */
package unnamed

class ChainedMemberScope private constructor(
    private val debugName: String,
    private val scopes: Array<out MemberScope>,
) : MemberScope {
    override fun getContributedVariables(name: Name, location: LocationProvider): Collection<ComponentFactoryHolder> =
        when (scopes.size) {
            0 -> emptyList()
            1 -> scopes[0].getContributedVariables(name, location)
            else -> scopes
                .fold<MemberScope, Collection<ComponentFactoryHolder>?>(null) { merged, scope ->
                    merged.mergeKeepingEmptiness(
                        scope.getContributedVariables(
                            name,
                            location
                        )
                    )
                }
                ?: emptySet()
        }

    override fun getContributedFunctions(name: Name, location: LocationProvider): Collection<FunctionDescriptor> =
        when (scopes.size) {
            0 -> emptyList()
            1 -> scopes[0].getContributedFunctions(name, location)
            else -> scopes
                .fold<MemberScope, Collection<FunctionDescriptor>?>(null) { merged, scope ->
                    merged.mergeKeepingEmptiness(
                        scope.getContributedFunctions(
                            name,
                            location
                        )
                    )
                }
                ?: emptySet()
        }

    override val functionNames: Set<Name>
        get() = scopes.flatMapTo(LinkedHashSet()) { it.functionNames }

    override val variableNames: Set<Name>
        get() = scopes.flatMapTo(LinkedHashSet()) { it.variableNames }

    override fun getContributedDescriptors(
        kindFilter: DescriptorKindFilter,
        nameFilter: (Name) -> Boolean,
    ): Collection<DeclarationDescriptor> =
        when (scopes.size) {
            0 -> emptyList()
            1 -> scopes[0].getContributedDescriptors(kindFilter, nameFilter)
            else -> scopes
                .fold<MemberScope, Collection<DeclarationDescriptor>?>(null) { merged, scope ->
                    merged.mergeKeepingEmptiness(
                        scope.getContributedDescriptors(
                            kindFilter,
                            nameFilter
                        )
                    )
                }
                ?: emptySet()
        }

    /**
     * Scopes are scanned in order. A classifier that is not a Bounded, or is a Bounded whose
     * isReified is false, is returned at once. Otherwise the first reified Bounded seen is kept.
     * Example: scopes giving [reified A, null, plain B] return B, and [reified A, reified C]
     * return A.
     */
    override fun getContributedClassifier(name: Name, location: LocationProvider): ClassifierDescriptor? {
        var result: ClassifierDescriptor? = null

        for (scope in scopes) {
            val classifier = scope.getContributedClassifier(name, location) ?: continue

            if (classifier !is Bounded || !classifier.isReified) return classifier

            if (result == null) result = classifier
        }

        // Only flagged classifiers were found: fall back to the first of them, if any
        return result
    }

    override val classifierNames: Set<Name>?
        get() = scopes.asList().flatMapClassifierNamesOrNull()

    override fun toString(): String = debugName

    companion object {
        fun createFromIterable(debugName: String, scopes: Iterable<MemberScope>): MemberScope {
            // Skip empty scopes and flatten nested chained scopes
            val nonEmptyScopes = sequence {
                for (scope in scopes) {
                    // This is an identity check, so only the shared Empty instance is skipped, not
                    // other scopes that merely contain nothing.
                    if (scope === MemberScope.Empty) continue

                    if (scope is ChainedMemberScope) {
                        // Inlining a chained scope's own array keeps chains one level deep, so
                        // queries never recurse through nested wrappers.
                        yieldAll(scope.scopes)
                    } else {
                        yield(scope)
                    }
                }
            }.toList()
            return create(debugName, nonEmptyScopes)
        }

        /**
         * Zero scopes give Empty and one gives that scope itself, so every ChainedMemberScope
         * holds at least two scopes; toTypedArray copies the list into the array it keeps.
         */
        fun create(debugName: String, scopes: List<MemberScope>): MemberScope =
            when (scopes.size) {
                0 -> MemberScope.Empty
                1 -> scopes.single()
                else -> ChainedMemberScope(debugName, scopes.toTypedArray())
            }
    }
}
