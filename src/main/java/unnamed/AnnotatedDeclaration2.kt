/*
 * Contract exposing a declaration's annotations, deprecation flag and FqName-based annotation
 * lookup.
 */
package unnamed

interface AnnotatedDeclaration2 : Annotated2 {
    val isDeprecated: Boolean

    val annotations: Collection<AnnotationDescriptor2>

    fun findAnnotation(fqName: FqName): AnnotationDescriptor2?
}
