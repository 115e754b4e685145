/*
 * Adds write access to a property. set goes through a Setter that is created lazily in PUBLICATION
 * mode, so threads that race may each build one but only one is kept.
 */
package unnamed

class MutablePropertyImpl<T, V> : PropertyImpl<T, V>, MutableProperty<T, V> {

    // the setter is created once, on first access
    override val setter: Setter<T, V> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        Setter(this)
    }

    constructor(container: DeclarationContainer, name: String, signature: String, boundReceiver: Any?) :
            super(container, name, signature, boundReceiver)

    constructor(container: DeclarationContainer, descriptor: PropertyDescriptor) : super(container, descriptor)

    override operator fun set(receiver: T, value: V) {
        setter.call(receiver, value)
    }

    /**
     * The Setter is bound to the property that created it, and invoke passes straight back to that
     * property's set.
     */
    class Setter<T, V>(override val property: MutablePropertyImpl<T, V>) : PropertyBase.AccessorImpl<V>(), MutableProperty.Setter<T, V> {
        override fun invoke(receiver: T, value: V) {
            property.set(receiver, value)
        }
    }
}
