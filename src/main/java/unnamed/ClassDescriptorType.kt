/*
 * Wraps a class descriptor as a classifier reference whose type is the descriptor's default type,
 * with equality and hashing keyed on the descriptor alone.
 */
package unnamed

open class ClassDescriptorType(final override val classDescriptor: ClassDescriptor, outer: ClassDescriptorType?) :
    ClassifierDescriptorRef,
    ClassDescriptorHolder {

    /**
     * Falls back to this instance when no outer type is given.
     */
    private val outermost: ClassDescriptorType = outer ?: this
    private val originalDescriptor: ClassDescriptor = classDescriptor
    override fun getType(): SimpleType {
        return classDescriptor.defaultType
    }

    /**
     * The outer type is ignored, so wrappers of one descriptor are equal.
     */
    override fun equals(other: Any?): Boolean {
        return this.classDescriptor == (other as? ClassDescriptorType)?.classDescriptor
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    override fun toString(): String {
        return "Class{$type}"
    }
}
