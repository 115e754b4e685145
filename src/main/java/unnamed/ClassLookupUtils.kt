/*
 * Resolves a ClassId to a descriptor by looking up its package, then each nested name in turn.
 * findClassOrNull and findTypeAlias narrow that result by type, and getClassOrNotFound falls back
 * to NotFoundClasses when no class is found.
 */
package unnamed

fun DeclarationDescriptor2.findClassOrNull(classId: ClassId): ClassDescriptor? {
    return findClassifier(classId) as? ClassDescriptor
}

fun DeclarationDescriptor2.getClassOrNotFound(classId: ClassId, notFoundClasses: NotFoundClasses): ClassDescriptor =
    findClassOrNull(classId)
        ?: notFoundClasses.getClass(
            classId,
            generateSequence(classId, ClassId::outerClassId)
                .map { 0 }
                .toList(),
        )

fun DeclarationDescriptor2.findTypeAlias(classId: ClassId): LayoutBounds? {
    return findClassifier(classId) as? LayoutBounds
}

fun DeclarationDescriptor2.findClassifier(classId: ClassId): ClassifierDescriptor? {
    // Resolves the outermost class in the package, then each nested class by name.
    fun findClassifier(root: DeclarationDescriptor2): ClassifierDescriptor? {
        val packageView = root.getPackage(classId.packageFqName)
        val list = classId.relativeClassName.pathSegments()
        // The first path segment must be found in the package scope. For example, Outer.Inner
        // looks up Outer here and Inner in the loop.
        var classifier: ClassifierDescriptor = packageView.theme
            .getContributedClassifier(list.first(), NoLookupLocation.FROM_DESERIALIZATION) ?: return null
        for (name in list.subList(1, list.size)) {
            // Only a ClassDescriptor has an inner-classes scope, so any other classifier ends the
            // search.
            if (classifier !is ClassDescriptor) return null
            classifier = classifier.getInnerClassesScope()
                .getContributedClassifier(name, NoLookupLocation.FROM_DESERIALIZATION) as? ClassDescriptor
                ?: return null
        }
        return classifier
    }
    // The anchor is tried first, and this descriptor is used if there is no anchor or the anchor
    // finds nothing.
    return findResolutionAnchor(this)?.let { findClassifier(it) }
        ?: findClassifier(this)
}
