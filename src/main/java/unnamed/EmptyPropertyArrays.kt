/*
 * Shared empty DescriptorHolder array, exposed as a static field to JVM callers.
 */
package unnamed

@JvmField
val EMPTY = arrayOf<DescriptorHolder<*>>()
