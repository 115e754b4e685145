package unnamed

class SerializerWrapper<T>(private val serializer: KSerializer<T>) : KSerializer<T> {

    override val descriptor: Descriptor3 = NamedDescriptor(serializer.descriptor)

    /**
     * Two [SerializerWrapper]s are equal if they are of the same class and wrap equal [KSerializer]s.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        // An exact class match is required, so a subclass instance never equals a plain wrapper.
        if (this::class.java != other::class.java) return false

        other as SerializerWrapper<*>

        return serializer == other.serializer
    }

    /**
     * Delegates to the wrapped serializer so equal wrappers share a hash code.
     */
    override fun hashCode(): Int {
        return serializer.hashCode()
    }
}
