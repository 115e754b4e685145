package unnamed

/**
 * Returns an attribute set which contains [newAnnotations] as its annotations.
 *
 * If the specified [newAnnotations] is empty, no [AnnotationsAttribute] is added.
 */
fun AttributeSet.replaceAnnotations(newAnnotations: Annotations): AttributeSet {
    // The same instance is returned unchanged, with no copy.
    if (annotations === newAnnotations) return this

    // Remove previous annotations attribute in ANY case, even if [newAnnotations] is empty
    val attributesWithoutAnnotations =
        annotationsAttribute?.let { withoutAttribute(it) } ?: this
    // With empty annotations, the result carries no annotations attribute at all.
    return if (!newAnnotations.iterator().hasNext() && newAnnotations.isEmpty()) attributesWithoutAnnotations
    else attributesWithoutAnnotations.withAttribute(AnnotationsAttribute(newAnnotations))
}

/**
 * Builds an attribute set holding these annotations with the default factory.
 */
fun Annotations.createType(): AttributeSet = DefaultAttributeSetFactory.create(this)
