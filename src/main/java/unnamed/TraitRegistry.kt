/*
 * Supplies trait objects for one object's data. getTrait returns null unless the factory's trait
 * id is a key of objectData.contents; otherwise it builds the trait through CommandRegistry.create
 * with that data, the id's metadata holder and the provider, and keeps it in traitCache keyed by
 * factory. createTraitHandle only looks up metadata.
 */
package unnamed

class TraitRegistry(val objectData: ObjectData,
                    private val metadataMap: Map<ComponentId, ConnectivityContainer.SourceConnectivityHolder>,
                    private val interactionClientProvider: ValueProvider2,
                    private val deviceTypeTraits: Set<Any>) : TraitHost {

    // Traits the home client resolves from the object's trait ids, plus the device type's own traits.
    private val traits by lazy {
        // Computed on first access; a key is dropped when the provider value, any step of the
        // chain, or the lookup is null.
        objectData.contents.keys
            .asSequence()
            .mapNotNull { (interactionClientProvider.value as CommandRequest?)?.homeConfig?.homeRegistry?.c(it) }
            .plus(deviceTypeTraits)
            .toSet()
    }

    private val traitCache = TraitCache<FactoryRegistry<*>, TraitHolder<*>>()

    override fun <T: ConnectivityContainer> createTraitHandle(traitFactory: FactoryRegistry<T>): ConnectivityContainer.SourceConnectivityHolder? {
        return metadataMap[ComponentId(traitFactory.factory.traitId)]
    }

    override fun <T : ConnectivityContainer> getTrait(traitFactory: FactoryRegistry<T>): T? {
        // Checked before the cache, so ids absent from the data never get a cache entry.
        if (traitFactory.factory.traitId !in objectData.contents.keys)
            return null
        @Suppress("UNCHECKED_CAST")
        return traitCache.computeIfAbsent(traitFactory) {
            val factory = traitFactory.factory
            // Ids missing from metadataMap get a fresh holder, e.g. any id lacking the
            // home.internal.traits prefix when the secondary constructor built the map.
            val metadata = metadataMap[ComponentId(traitFactory.factory.traitId)]
                ?: ConnectivityContainer.SourceConnectivityHolder()
            val trait = TraitHolder.of(
                CommandRegistry.create(
                    traitFactory = factory,
                    traitData = objectData,
                    traitMetadata = metadata,
                    connectorProvider = interactionClientProvider)
            )
            trait
        }.unwrap() as T
    }

    /**
     * Only objectData and metadataMap count, so registries differing only in provider or
     * deviceTypeTraits are equal; hashCode uses the same two fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TraitRegistry) return false

        if (objectData != other.objectData) return false
        if (metadataMap != other.metadataMap) return false

        return true
    }

    override fun hashCode(): Int {
        var result = objectData.hashCode()
        result = 31 * result + metadataMap.hashCode()
        return result
    }

    constructor(
        objectData: ObjectData,
        interactionClientProvider: ValueProvider2,
        deviceTypeTraits: Set<Any>
    ) : this(objectData, buildMetadataMap(objectData), interactionClientProvider, deviceTypeTraits)

    private companion object {
        // Example: keys home.internal.traits.a and app.b yield one entry,
        // ComponentId(home.internal.traits.a), with an empty holder.
        fun buildMetadataMap(objectData: ObjectData) =
            objectData.contents.keys.filter { it.startsWith("home.internal.traits") }.toSet()
                .associate { ComponentId(it) to ConnectivityContainer.SourceConnectivityHolder() }
    }
}
