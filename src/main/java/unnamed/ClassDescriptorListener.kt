/*
 * Callback for each visited class descriptor; the nested object ignores every call.
 */
package unnamed

interface ClassDescriptorListener {

    object NoOpClassDescriptorListener: ClassDescriptorListener {
        override fun onClassVisited(classDescriptor: ClassDescriptor) = Unit
    }

    fun onClassVisited(classDescriptor: ClassDescriptor)
}
