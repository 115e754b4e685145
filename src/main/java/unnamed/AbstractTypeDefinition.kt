/*
 * Base for definitions that build a DelegatingProvider subtype from a metadata factory and trait,
 * event and parts providers. Identity rests only on typeId, which equals, hashCode and toString
 * use and subclasses cannot override.
 */
package unnamed

abstract class AbstractTypeDefinition<out T : DelegatingProvider>(
    override val typeId: String,
    val isUtilityType: Boolean,
    override val traits: List<FactoryRegistry2<*>>
) : ViewModelFactory2<T> {

    abstract fun build(
        metadataBuilder: (List<ConnectivityContainer.SourceConnectivityHolder>) -> DelegatingProvider.Metadata2,
        traitProvider: TraitHost,
        eventProvider: EventProvider,
        partsProvider: PartsProvider
    ): T

    /**
     * Two definitions with the same typeId are equal even when their classes, isUtilityType or
     * traits differ.
     */
    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AbstractTypeDefinition<*>) return false

        if (typeId != other.typeId) return false

        return true
    }

    final override fun hashCode(): Int = typeId.hashCode()

    final override fun toString(): String = typeId
}
