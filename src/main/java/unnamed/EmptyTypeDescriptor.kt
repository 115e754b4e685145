package unnamed

/**
 * A BaseTypeDescriptor subclass that declares no members of its own.
 */
class EmptyTypeDescriptor : BaseTypeDescriptor()
