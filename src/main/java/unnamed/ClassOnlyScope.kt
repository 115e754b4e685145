/*
 * Wraps another member scope and exposes only its classifiers: name sets are forwarded, and
 * classifier lookups and listings are narrowed to class-like results.
 */
package unnamed

class ClassOnlyScope(private val workerScope: MemberScope): BaseMemberScope() {
    override fun getFunctionNames(): Set<Name> = workerScope.getFunctionNames()

    override fun getVariableNames(): Set<Name> = workerScope.getVariableNames()

    override fun getContributedClassifier(name: Name, location: LocationProvider): ClassifierDescriptor? {
        // A classifier of any other kind falls through the when and yields null, as if it were
        // absent.
        when (val classifier = workerScope.getContributedClassifier(name, location)) {
            null -> return null
            is ClassDescriptor -> return classifier
            is LayoutBounds -> return classifier
        }

        return null
    }

    override fun getClassifierNames(): Set<Name>? = workerScope.getClassifierNames()

    override fun getContributedDescriptors(
        kindFilter: DescriptorKindFilter,
        nameFilter: (Name) -> Boolean,
    ): List<ClassifierDescriptor> {
        // Null means the requested kinds include no classifiers, so nothing can match and the
        // wrapped scope is not queried.
        val restrictedFilter = kindFilter.restrictedToKindsOrNull(DescriptorKindFilter.classifiersMask)

        if (restrictedFilter == null) {
            return emptyList()
        }

        // Only class-like classifiers of the wrapped scope are exposed
        return workerScope.getContributedDescriptors(restrictedFilter, nameFilter).filterIsInstance<ClassLikeDescriptor>()
    }

    override fun toString(): String {
        return "Classes from $workerScope"
    }
}
