/*
 * Exposes the packages beneath fqName as a member scope that contributes no classifiers.
 * Descriptor queries first pass the kind checks, then take names from moduleDescriptor, filter
 * them by short name and resolve each one through getSubpackage. Results that are null or empty
 * are dropped.
 */
package unnamed

internal open class SubpackagesScope(val moduleDescriptor: DeclarationDescriptor2, val fqName: FqName) : BaseMemberScope() {
    override fun getClassifierNames(): Set<Name> = emptySet()

    override fun getContributedDescriptors(kindFilter: DescriptorKindFilter, nameFilter: Function1<Name, Boolean>): Collection<DeclarationDescriptor> {
        if (!kindFilter.accepts(DescriptorKindFilter.PACKAGES)) {
            return emptyList()
        }
        // At the root, a filter that excludes Extensions yields nothing, even when packages are
        // accepted.
        if (fqName.isRoot && kindFilter.excludedKinds.contains(DescriptorKindExclude.Extensions)) {
            return emptyList()
        }

        val subFqNames = moduleDescriptor.getContributedDescriptors(fqName, nameFilter)
        val subpackages = ArrayList<DeclarationDescriptor>(subFqNames.size)
        for (elem in subFqNames) {
            val name = elem.shortName()
            // nameFilter is applied again to each short name, whether or not moduleDescriptor
            // already applied it.
            if (nameFilter(name)) {
                // Only existing, non-empty subpackages are added
                getSubpackage(name)?.let { subpackages.add(it) }
            }
        }
        return subpackages
    }

    fun getSubpackage(name: Name): LibsUiState? {
        // Special names are never resolved, and an empty package view also yields null.
        if (name.isSpecial) {
            return null
        }
        val packageView = moduleDescriptor.getTypeSubstitution(fqName.child(name))
        return if (packageView.isEmpty) null else packageView
    }

    override fun toString() = "subpackages of $fqName from $moduleDescriptor"
}
