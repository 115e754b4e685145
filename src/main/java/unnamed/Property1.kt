/*
 * Describes a property read from a receiver of type T, which can also be called directly as a
 * function.
 */
package unnamed

public interface Property1<T, out V> : PropertyDescriptor<V>, Function1<T, V> {

    public val getter: PropertyGetter<T, V>

    public fun get(receiver: T): V

    public fun getDelegate(receiver: T): Any?

    public interface PropertyGetter<T, out V> : PropertyDescriptor.PropertyGetter<V>, Function1<T, V>
}
