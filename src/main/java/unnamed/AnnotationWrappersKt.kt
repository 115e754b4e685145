/*
 * Gives any Annotated value an Annotations view, built as a LazyAnnotations2 from the receiver and
 * the given owning declaration.
 */
package unnamed

fun Annotated.wrapAnnotations(annotationsOwner: AnnotatedDeclaration2): Annotations {
    return LazyAnnotations2(this, annotationsOwner)
}
