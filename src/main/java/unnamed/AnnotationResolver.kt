/*
 * Contract for finding class descriptors by id or package, and for checking whether a package
 * holds a name.
 */
package unnamed

interface AnnotationResolver {
    fun resolveClass(classId: ClassId): ClassDescriptor?

    fun getClassesInPackage(fqName: FqName): Collection<ClassDescriptor>

    fun hasClassesIn(fqName: FqName, name: Name): Boolean
}
