/*
 * Base for simple types that are their own inner type; each abstract copy method returns a variant
 * with changed nullability, annotations or attributes.
 */
package unnamed

abstract class AbstractSimpleType2 : TypeDescriptor2() {
    final override val innerType: AbstractSimpleType2 get() = this
    abstract fun withNullability(nullable: Boolean): AbstractSimpleType2
    abstract fun replaceAnnotations(newAnnotations: TypeCheckerContext): AbstractSimpleType2
    abstract fun replaceAttributes(newAttributes: AttributeSet2): AbstractSimpleType2
}
