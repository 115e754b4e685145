/*
 * Exposes a declaration's annotations as descriptors, converting each source annotation on demand
 * through a memoized map. Lookup tries the declaration's own annotation first and falls back to a
 * mapped one. Iteration yields converted annotations plus a mapped deprecated annotation, dropping
 * nulls.
 */
package unnamed

class LazyAnnotations2(
    private val c: DeclarationContext2,
    private val annotationOwner: AnnotatedDeclaration2,
    private val typeQualifierFlag: Boolean = false
) : Annotations {
    /**
     * Conversion is keyed by the source annotation and routed through the memoizer factory.
     */
    private val annotationCache = c.components.memoizerFactory().memoizedMap { annotation: AnnotationDescriptor2 ->
        annotationFor(this, annotation)
    }

    override fun findAnnotation(fqName: FqName): AnnotationDescriptor? {
        val declaration = annotationOwner.findAnnotation(fqName)
        val annotationDescriptor = if (declaration != null) annotationCache(declaration) else null
        if (annotationDescriptor != null) {
            return annotationDescriptor
        }
        return JavaAnnotationMapper.findMappedAnnotation(fqName, annotationOwner, c)
    }

    /**
     * A deprecated owner counts as non-empty even with no annotations, since iteration may add a
     * mapped deprecated annotation.
     */
    override fun isEmpty(): Boolean =
        annotationOwner.annotations.isEmpty() &&
                !annotationOwner.isDeprecated()

    override fun iterator(): Iterator<AnnotationDescriptor> {
        val declaration = annotationOwner.annotations
        // Null conversions are filtered out, so the iterator may yield fewer items than there are
        // source annotations.
        return (declaration.asSequence().map(annotationCache) +
                JavaAnnotationMapper.findMappedAnnotation(StandardNames.FqNames.deprecated, annotationOwner, c))
            .filterNotNull()
            .iterator()
    }

    companion object {
        private fun annotationFor(
            lazyAnnotations2: LazyAnnotations2,
            annotation: AnnotationDescriptor2
        ): AnnotationDescriptor? =
            JavaAnnotationMapper.mapOrResolveAnnotation(
                annotation, lazyAnnotations2.c, lazyAnnotations2.typeQualifierFlag
            )
    }
}
