package unnamed

/**
 * An interface for providing access to class members.
 */
interface ClassMembersProvider {
    /**
     * Gets the constructors of a given class.
     *
     * @param classDescriptor The descriptor of the class.
     */
    fun getConstructors(classDescriptor: ClassDescriptor): Collection<TypeDescriptor2>

    /**
     * Gets the names of nested classes within the given class.
     *
     * @param classDescriptor The descriptor of the class.
     */
    fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Name>

    /**
     * Gets the functions declared within a specific class, filtered by a given name.
     *
     * @param name The name of the function to retrieve.
     * @param classDescriptor The descriptor of the class.
     */
    fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<ComponentFactoryHolder>

    /**
     * Gets the names of the supertypes of a given class.
     *
     * @param classDescriptor The descriptor of the class.
     */
    fun getSupertypeNames(classDescriptor: ClassDescriptor): Collection<ChainableBuilder>

    /**
     * An object that implements the `ClassMembersProvider` interface and returns empty collections for all methods.
     */
    object EmptyMembersProvider : ClassMembersProvider {
        /**
         * Returns an empty collection of constructors.
         *
         * @param classDescriptor The class descriptor (ignored).
         */
        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<TypeDescriptor2> = ListUtils2.emptyList()

        /**
         * Returns an empty collection of nested class names.
         *
         * @param classDescriptor The class descriptor (ignored).
         */
        override fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Name> = ListUtils2.emptyList()

        /**
         * Returns an empty collection of functions.
         *
         * @param name The name of the function (ignored).
         * @param classDescriptor The class descriptor (ignored).
         */
        override fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<ComponentFactoryHolder> = ListUtils2.emptyList()

        /**
         * Returns an empty collection of supertype names.
         *
         * @param classDescriptor The class descriptor (ignored).
         */
        override fun getSupertypeNames(classDescriptor: ClassDescriptor): Collection<ChainableBuilder> = ListUtils2.emptyList()
    }
}
