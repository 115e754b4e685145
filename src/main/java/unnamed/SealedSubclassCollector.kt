/*
 * Finds the direct subclasses of a sealed class by walking classifier scopes. sealedSubclasses
 * chooses a starting scope and then always scans the sealed class's own inner classes.
 * collectSubclasses adds matches to a shared LinkedHashSet, which drops duplicates when the two
 * scans overlap. The result is sorted by fully qualified name.
 */
package unnamed

object SealedSubclassCollector : SealedSubclassProvider() {
    fun collectSubclasses(
        sealedClass: ClassDescriptor,
        result: LinkedHashSet<ClassDescriptor>,
        memberScope: MemberScope,
        deep: Boolean
    ): Unit {
        for (descriptor in memberScope.getContributedDescriptors(DescriptorKindFilter.CLASSIFIERS)) {
            if (descriptor is ClassDescriptor) {
                val klass = descriptor
                // An expect class is replaced by the classifier the scope resolves for its name
                val resolved = (klass.isExpect())
                    .let { if (it) memberScope.getContributedClassifier(klass.getName(), NoLookupLocation.WHEN_GET_ALL_DESCRIPTORS) else klass }
                    .let {
                        // Resolution that is null or of any type other than these two ends in
                        // continue, so the entry is skipped.
                        when (it) {
                            is ClassDescriptor -> it
                            is LayoutBounds -> it.getTransition()
                            else -> null
                        }
                    } ?: continue
                if (TypeUtils.isDirectSubclass(resolved, sealedClass)) result.add(resolved)
                // The recursion passes true, so once deep, nested classes at any depth are
                // searched.
                if (deep) collectSubclasses(sealedClass, result, resolved.getUnsubstitutedInnerClassesScope(), true)
            }
        }
    }

    override fun sealedSubclasses(sealedClass: ClassDescriptor, deep: Boolean): Collection<ClassDescriptor> {
        // A class that is not sealed returns an empty list without any scanning.
        if (sealedClass.getModality() != Modality.SEALED) return emptyList()
        val result = LinkedHashSet<ClassDescriptor>()
        // When deep is true, the nearest enclosing PackageFragment2 is used. Otherwise only the
        // immediate container is used, and it is scanned only if it is a package fragment.
        val module = if (deep)
            DescriptorUtils.getParents(sealedClass).firstOrNull { it is PackageFragment2 }
        else
            sealedClass.getContainingDeclaration()

        if (module is PackageFragment2) {
            collectSubclasses(sealedClass, result, module.getMemberScope(), deep)
        }

        val scope = sealedClass.getUnsubstitutedInnerClassesScope()
        // The inner-class scope is always scanned recursively, whatever deep is.
        collectSubclasses(sealedClass, result, scope, true)

        return result.sortedWith(SealedSubclassComparator())
    }
}
