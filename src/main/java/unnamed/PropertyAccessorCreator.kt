/*
 * Visitor that turns a function or property descriptor into a PropertyAccessor bound to container.
 * Functions map to FunctionCaller; properties choose a getter or setter class by mutability and
 * receiver count.
 */
package unnamed

internal open class PropertyAccessorCreator(@JvmField val container: DeclarationContainer) : DescriptorVisitor<PropertyAccessor<*>, Unit>() {
    override fun visitFunction(descriptor: FunctionDescriptor, data: Unit): PropertyAccessor<*> {
        return FunctionCaller(container, descriptor)
    }

    override fun visitProperty(descriptor: PropertyDescriptor, data: Unit): PropertyAccessor<*> {
        // Number of receivers the property takes selects the accessor kind.
        val extReceiverCount =
            (if (descriptor.dispatchReceiverParameter != null) 1 else 0) +
            (if (descriptor.extensionReceiverParameter != null) 1 else 0)
        // Read-only properties use the getter classes; otherwise the setter classes are used.
        if (!descriptor.isVar) {
            // Example: a member val has only a dispatch receiver, so the count is 1 and
            // InstancePropertyGetter is returned.
            return when (extReceiverCount) {
                0 -> StaticPropertyGetter(container, descriptor)
                1 -> InstancePropertyGetter(container, descriptor)
                2 -> ExtensionPropertyGetter(container, descriptor)
                else -> throw UnsupportedPropertyException("Unsupported property: $descriptor")
            }
        } else {
            // Example: a member extension var has both receivers, so the count is 2 and
            // ExtensionPropertySetter is returned; a top-level var with neither receiver gives 0
            // and StaticPropertySetter.
            return when (extReceiverCount) {
                0 -> StaticPropertySetter(container, descriptor)
                1 -> InstancePropertySetter(container, descriptor)
                2 -> ExtensionPropertySetter(container, descriptor)
                else -> throw UnsupportedPropertyException("Unsupported property: $descriptor")
            }
        }
    }
}
