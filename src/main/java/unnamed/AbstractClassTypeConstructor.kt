/*
 * Gives class-based type constructors a value equality keyed on the classifier. hashCode and
 * equals treat error and local classifiers as unequal to anything but the same instance. Other
 * classifiers are hashed by fully qualified name and compared through the subclass's
 * isSameClassifier. areDeclarationsEqual is a helper for that comparison: it walks the containing
 * declarations of both classifiers.
 */
package unnamed

abstract class AbstractClassTypeConstructor : TypeConstructor {
    /**
     * Cached hash where zero means not yet computed, so a hash that really is zero is recomputed
     * on every call.
     */
    private var hashCodeValue = 0

    override fun hashCode(): Int {
        if (hashCodeValue != 0) return hashCodeValue
        val cd = getClassDescriptor()
        hashCodeValue = if (isValidForEquality(cd)) TypeUtils.getFqName(cd).hashCode() else System.identityHashCode(this)
        return hashCodeValue
    }

    fun isValidForEquality(cd: ClassifierDescriptor): Boolean {
        return !DescriptorUtils.isError(cd) && !TypeUtils.isLocal(cd)
    }

    abstract override fun getClassDescriptor(): ClassifierDescriptor

    abstract fun isSameClassifier(classifier: ClassifierDescriptor): Boolean

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeConstructor) return false
        // Rejects early on a hash or parameter-count mismatch, before either descriptor is
        // fetched.
        if (other.hashCode() != hashCode()) return false
        if (other.parameters.size != parameters.size) return false
        val myDescriptor = getClassDescriptor()
        val theirDescriptor = other.getClassDescriptor()
        if (theirDescriptor == null) return false
        if (isValidForEquality(myDescriptor) && isValidForEquality(theirDescriptor)) return isSameClassifier(theirDescriptor)

        return false
    }

    fun areDeclarationsEqual(first: ClassifierDescriptor, second: ClassifierDescriptor): Boolean {
        if (first.name != second.name) return false
        var firstDecl: DeclarationDescriptor? = first.containingDeclaration
        var secondDecl: DeclarationDescriptor? = second.containingDeclaration
        // Walks both parent chains in step. If one chain runs out first, the loop ends and the
        // result is true.
        while (firstDecl != null && secondDecl != null) {
            if (firstDecl is DeclarationDescriptor2) {
                // for the root module both descriptors must be also root
                return secondDecl is DeclarationDescriptor2
            } else if (secondDecl is DeclarationDescriptor2) {
                return false
            } else if (firstDecl is PackageFragment2) {
                // for the package fragment both descriptors must have the same fqName
                return secondDecl is PackageFragment2 && firstDecl.fqName == secondDecl.fqName
            } else if (secondDecl is PackageFragment2) {
                return false
            }
            if (firstDecl.name != secondDecl.name) return false
            firstDecl = firstDecl.containingDeclaration
            secondDecl = secondDecl.containingDeclaration
        }
        return true
    }
}
