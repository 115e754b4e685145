package unnamed

/**
 * A property with two receivers whose value can also be written through its [setter].
 */
class ExtensionPropertyGetter<D, E, V> constructor(
    container: DeclarationContainer,
    descriptor: iud
) : ExtensionPropertySetter<D, E, V>(container, descriptor), BiProperty<D, E, V>, MutableProperty<V> {
    /**
     * After the first read, every read returns the same Setter2 instance.
     */
    override val setter: Setter2<D, E, V>
        get() = _screenLiveData.value

    /**
     * PUBLICATION lets racing threads each build a Setter2, but all of them get the first stored
     * value. Construction only stores a reference, so the extra instances do no harm.
     */
    @JvmField
    val _screenLiveData: Lazy<Setter2<D, E, V>> = lazy(LazyThreadSafetyMode.PUBLICATION) { Setter2(this) }

    /**
     * Sets the value of this property for the given receivers.
     */
    operator fun invoke(receiver1: D, receiver2: E, value: V) {
        setter.call(receiver1, receiver2, value)
    }

    /**
     * Setter that writes the value through the owning [ExtensionPropertyGetter].
     */
    class Setter2<PD, PE, PV> : AccessorImpl.Setter<PV>, MutableProperty.Setter<PV>, PaddingContent<PD, PE, PV> {
        @JvmField
        val prop: ExtensionPropertyGetter<PD, PE, PV>

        constructor(property: ExtensionPropertyGetter<PD, PE, PV>) {
            prop = property
        }

        override fun property(): ExtensionPropertyGetter<PD, PE, PV> {
            return prop
        }

        /**
         * This forwards to the owning property, so writing through the setter and through the
         * property take the same path.
         */
        override fun invoke(receiver1: PD, receiver2: PE, value: PV) {
            property().invoke(receiver1, receiver2, value)
        }

        override fun callable() = property()

    }
}
