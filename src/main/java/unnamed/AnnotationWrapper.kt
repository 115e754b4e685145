/*
 * Exposes a runtime annotation instance through AnnotationDescriptor2 by reflecting on its Java
 * class. The class id, the annotation class type and the argument list all come from that class.
 */
package unnamed

class AnnotationWrapper(val annotation: kotlin.Annotation) : AbstractScreenBase(),
    AnnotationDescriptor2 {
    override fun getArguments(): Collection<Named> {
        // Each declared method of the annotation type becomes one argument: invoking it gives the
        // value, and the method name becomes the argument's name.
        return annotation.annotationClass.java.declaredMethods.map { method ->
            AnnotationArgument.create(method.invoke(annotation), method.name.asNameId())
        }
    }

    override val classId: ClassId
        get() = annotation.annotationClass.java.classId

    override fun isEnabledByDefault(): Boolean {
        return false
    }

    override fun isInnerClass(): Boolean {
        return false
    }

    override fun getAnnotationClass(): ReflectJavaClassType =
        ReflectJavaClassType(annotation.annotationClass.java)

    /**
     * Equality is by identity, which matches the identityHashCode below, so two separate
     * annotation instances with equal values compare unequal.
     */
    override fun equals(other: Any?): Boolean = other is AnnotationWrapper && annotation === other.annotation

    override fun hashCode(): Int = System.identityHashCode(annotation)

    override fun toString(): String = "${AnnotationWrapper::class.java.name}: $annotation"
}
