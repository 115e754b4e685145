/*
 * Reads the annotations attribute from an attribute set, defaulting to Annotations.b() when it is
 * absent.
 */
package unnamed

val AttributeSet.annotationsAttribute: AnnotationsTypeAttribute? by AttributeSet.attributeAccessor<AnnotationsTypeAttribute>()

val AttributeSet.annotations: Annotations
    get() = annotationsAttribute?.annotations ?: Annotations.b()
