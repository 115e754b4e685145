/*
 * Wraps an Annotations value as a combinable attribute. Merging composes both annotation sets,
 * equality and hash use the annotations alone, and subtract keeps this attribute only when the
 * other equals it, otherwise returning null.
 */
package unnamed

import kotlin.reflect.KClass

class AnnotationsAttribute(
    val annotations: Annotations
) : Combinable<AnnotationsAttribute>() {
    override val flow: KClass<out AnnotationsAttribute>
        get() = AnnotationsAttribute::class

    override fun merge(other: AnnotationsAttribute?): AnnotationsAttribute {
        // A null other leaves this attribute unchanged.
        if (other == null) return this
        return AnnotationsAttribute(composeAnnotations(annotations, other.annotations))
    }

    override fun equals(other: Any?): Boolean {
        if (other !is AnnotationsAttribute) return false
        return other.annotations == annotations
    }

    override fun hashCode(): Int {
        return annotations.hashCode()
    }

    override fun subtract(other: AnnotationsAttribute?): AnnotationsAttribute? {
        if (other == this) return this
        return null
    }
}
