package unnamed

import unnamed.PropertyDescriptor.PropertyGetter

/**
 * A property of type [V] that is read without a receiver.
 */
interface DelegatedProperty0<out V> : PropertyDescriptor<V>, () -> V {
    /**
     * Reads the value with no receiver; the type is also invocable as () -> V.
     */
    fun get(): V

    val delegate: Any?

    val getter: Getter<out V>

    interface Getter<out V> : PropertyGetter<V>, () -> V
}
