/*
 * Abstract item, covariant in T, that holds a descriptor of T.
 */
package unnamed

internal abstract class AbstractTypedItem<out T> :
  DescriptorHolder<@UnsafeVariance T>
