/*
 * Finds Kotlin classes by loading their JVM binary name from one ClassLoader. Package queries
 * return no name set, and they return an empty fragment whatever mustExist says.
 */
package unnamed

class ClassLoaderClassFinder(
    private val classLoader: ClassLoader,
) : ClassFinder {
    override fun packageNames(packageFqName: FqName): Set<String>? = null

    override fun findPackage(
        fqName: FqName,
        mustExist: Boolean,
    ): DeclarationContainer? =
        EmptyPackageFragment(fqName)

    override fun findKotlinClass(
        request: ClassFinder.Request,
    ): JavaClass? {
        val (classId) = request

        val packageFqName = classId.packageFqName

        // Nested classes are separated by '$' in JVM class names
        var className = classId.relativeClassName.asString().replace('.', '$')

        // Classes in the root package get no prefix. For example, package a.b with relative name
        // Outer.Inner becomes "a.b.Outer$Inner", while in the root package it is just
        // "Outer$Inner".
        if (!packageFqName.isRoot) {
            className = packageFqName.asString() + "." + className
        }

        // A class the loader cannot find yields null rather than an exception.
        return findJavaClass(classLoader, className)?.let(::JavaClassImpl)
    }
}
