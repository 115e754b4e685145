/*
 * Declares a property read with two receivers, callable as a two-argument function both directly
 * and through its getter.
 */
package unnamed

public interface BiProperty<D, E, V> : PropertyDescriptor<V>, Function2<D, E, V> {
    public fun evaluate(receiver1: D, receiver2: E): V

    public val getter: BiPropertyGetter<D, E, V>

    public interface BiPropertyGetter<D, E, V> : PropertyDescriptor.PropertyGetter<V>, Function2<D, E, V>
}
