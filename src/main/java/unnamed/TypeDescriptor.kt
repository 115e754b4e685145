/*
 * Descriptor pairing an id with a utility flag and traits, empty by default.
 */
package unnamed

class TypeDescriptor(
    override val typeId: String,
    val isUtilityType: Boolean = false,
    override val traits: List<FactoryRegistry2<*>> = emptyList()
) : ViewModelFactory2<Any>
