/*
 * Exposes annotations, a lookup by a MemberScope key, and an optional reflective AnnotatedElement
 * view.
 */
package unnamed

import java.lang.reflect.AnnotatedElement

interface AnnotatedDeclaration : AnnotationsOwner {

    override val annotations: List<AnnotationWrapper>

    fun findAnnotation(fqName: MemberScope): AnnotationWrapper?

    fun asAnnotatedElement(): AnnotatedElement?
}
