/*
 * Adds nullable wrapping for descriptor holders and a string serializer lookup.
 */
package unnamed

public fun <T> DescriptorHolder<T>.makeNullable(): DescriptorHolder<T> {
    // Wrapping is skipped when nullable, so repeated calls never stack wrappers.
    return if (descriptor.isNullable) this else SerializerWrapper(this)
}

public fun SingletonHolder2.stringSerializer(): DescriptorHolder<String> = fpg
