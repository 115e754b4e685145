/*
 * Wraps another SimpleType and builds changed variants around it. A nullability change is applied
 * to the delegate, and the current attributes are then reapplied. New attributes instead wrap this
 * instance in AttributedSimpleType.
 */
package unnamed

abstract class DelegatingSimpleType  (
    private val delegate: SimpleType
): DelegatingBaseType() {

    override fun makeNullable(nullable: Boolean) : AbstractSimpleType2 = withNullability(nullable)

    override fun replaceAttributes(newAttributes: AttributeSet2): AbstractSimpleType2 = withAttributes(newAttributes)

    override fun withNullability(nullable: Boolean): SimpleType {
        return if (nullable == isMarkedNullable()) {
            this
        } else {
            getDelegate().withNullability(nullable).withAttributes(getAttributes())
        }
    }

    override fun withAttributes(newAttributes: AttributeSet2): SimpleType {
        // This is a reference comparison, so an equal but distinct AttributeSet2 still produces a
        // new wrapper.
        return if (newAttributes !== getAttributes()) {
            AttributedSimpleType(this, newAttributes)
        } else {
            this
        }
    }

    override fun getDelegate(): SimpleType = delegate
}
