/*
 * Abstract visibility that forwards comparison, publicity and its string form to a wrapped
 * Visibility, while subclasses supply the visibility check and normalization.
 */
package unnamed

abstract class DescriptorVisibility {

    /**
     * A null result comes straight from the delegates' comparison.
     */
    fun compareTo(visibility: DescriptorVisibility): Int? =
        delegate.compareTo(visibility.delegate)

    fun isPublic(): Boolean = delegate.isPublic()

    abstract fun isVisibleFrom(
        ref: ClassifierDescriptorRef?, from: DescriptorWithVisibility, descriptor:
        DeclarationDescriptor, isCall: Boolean
    ): Boolean

    abstract fun normalize(): DescriptorVisibility

    abstract val delegate: Visibility

    abstract val name: String

    final override fun toString(): String {
        return delegate.toString()
    }

}
