/*
 * Holds a lower and an upper bound type, and forwards arguments, annotations, type constructor,
 * nullability and scope to a delegate that the subclass supplies. toString goes through the shared
 * string renderer, and each subclass defines its own rendering given a renderer and context.
 */
package unnamed

abstract class FlexibleTypeBase(val lowerBound: SimpleType, val upperBound: SimpleType) :
    AbstractSimpleType2(), ClassifierReference {

    abstract val delegate: SimpleType

    override val arguments: List<TypeArgument>
        get() = this.delegate.arguments

    override val annotationsSource: AttributeSet2
        get() = this.delegate.annotationsSource

    override val typeConstructor: TypeConstructor
        get() = this.delegate.typeConstructor

    override val isMarkedNullable: Boolean
        get() = this.delegate.isMarkedNullable

    override val descriptor: MemberScope
        get() = this.delegate.descriptor

    override fun toString(): String = DescriptorRenderer.toStringRenderer.renderType(this)

    abstract fun renderType(renderer: DescriptorRenderer, context: RenderContext): String
}
