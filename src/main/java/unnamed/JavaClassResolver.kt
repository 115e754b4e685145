/*
 * Resolves a Java class to a ClassDescriptor by one of three routes. A source class with a
 * non-null fqName comes from the resolver cache. A nested class is looked up by name in the scope
 * of its recursively resolved outer class. Any other class with an fqName goes through the first
 * package fragment found, and the result is null otherwise.
 */
package unnamed

class JavaClassResolver(
    val packageFragmentProvider: PackageFragmentProvider,
    private val javaResolverCache: JavaResolverCache
) {
    fun resolveClass(javaClass: JavaClass): ClassDescriptor? {
        val fqName = javaClass.e()
        if (fqName != null && javaClass.J() == ArtifactKind.SOURCE) {
            return javaResolverCache.a(fqName)
        }
        val outerClass = javaClass.l()
        if (outerClass != null) {
            val outerClassDescriptor = resolveClass(outerClass)
            val childScope: DescriptorScope? = outerClassDescriptor?.P()
            val classifier = childScope?.f(javaClass.getName(), NoLookupLocation.FROM_JAVA_LOADER)
            return classifier as? ClassDescriptor
        }
        else if (fqName != null) {
            val classifier = packageFragmentProvider
                .c(fqName.d())
                .firstOrNull()?.I0(javaClass)
            return classifier
        }
        return null
    }
}
