package unnamed

/**
 * Every lookup except combine may return null; combine always yields a descriptor.
 */
interface ValueConverter2<T: Any> {
    fun attach(typeDescriptor: TypeDescriptor, typeMatchResult: ClassDescriptor)
    fun keyOf(typeMatchResult: ClassDescriptor): String?
    fun toKey(typeDescriptor: TypeDescriptor): TypeDescriptor?
    fun nameOf(typeMatchResult: ClassDescriptor): String?
    fun decode(typeMatchResult: ClassDescriptor): T?
    fun combine(types: Collection<TypeDescriptor>): TypeDescriptor
}
