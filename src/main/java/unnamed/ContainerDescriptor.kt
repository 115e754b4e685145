/*
 * Element descriptor that may be optional and may wrap another descriptor.
 */
package unnamed

interface ContainerDescriptor : ElementDescriptor {
    fun isOptional(): Boolean
    val delegate: ElementDescriptor?
}
