/*
 * Answers annotation lookups for exactly one fully qualified name: findAnnotation returns
 * EnhancedType for an equal FqName and null otherwise, while iteration yields nothing even though
 * isEmpty reports false.
 */
package unnamed

internal class ExactFqNameAnnotations(val fqNameToMatch: FqName) : Annotations {
    override fun findAnnotation(fqName: FqName): EnhancedType? {
        return if (fqName == fqNameToMatch) EnhancedType else null
    }

    override fun isEmpty(): Boolean = false

    override fun iterator(): Iterator<AnnotationDescriptor> = emptyList<AnnotationDescriptor>().iterator()
}
