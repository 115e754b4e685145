/*
 * A property that can also be written for a given receiver, with its setter exposed as a function
 * of receiver and value.
 */
package unnamed

interface PropertyAccessor<T, V> : Property1<T, V>, Property<V> {
  override val setter: SetterFunction<T, V>

  operator fun set(receiver: T, value: V)

  interface SetterFunction<T, V> : Property.Setter<V>, Function2<T, V, Unit>
}
