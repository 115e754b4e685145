/*
 * Extends ClassifierDescriptorRef with a way to read a status as KotlinType5.
 */
package unnamed

interface StatusSource : ClassifierDescriptorRef {
    fun getStatus(): KotlinType5
}
