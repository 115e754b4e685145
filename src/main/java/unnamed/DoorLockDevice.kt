/*
 * Models a door-lock device whose traits come from a TraitHost, and hands event and part lookups
 * to DelegatingProvider. The nested factory builds each device. It asks the trait provider for
 * Identify and DoorLock handles, passes the non-null ones to the metadata builder, and attaches a
 * new StandardTraits. StandardTraits looks up each trait lazily from that same provider, so
 * equals, hashCode and toString on a device can trigger those lookups.
 */
package unnamed

public class DoorLockDevice(
    override val metadata: DelegatingProvider.Metadata,
    traitProvider: TraitHost, eventProvider: EventProvider, partsProvider: PartsProvider,
    public val standardTraits: StandardTraits,
) :
    DelegatingProvider(traitProvider, eventProvider, partsProvider) {
    /**
     * Points the type at the companion, which wraps DoorLockDeviceTypeFactory.
     */
    override val type: FactoryWrapper<DoorLockDevice> = Companion

    /**
     * The superclass check must pass first; after that, the standard traits and the metadata must
     * match. Comparing the traits reads the lazy properties on both sides.
     */
    public override fun equals(other: Any?): Boolean {
        if (!super.equals(other))
            return false

        if (this === other)
            return true

        if (other !is DoorLockDevice)
            return false

        if (standardTraits != other.standardTraits)
            return false

        if (other.metadata != metadata)
            return false

        return true
    }

    /**
     * Hashes only the standard traits, which equal devices always share, so it stays consistent
     * with equals; with both traits null the result is 1 + 1 = 2.
     */
    public override fun hashCode(): Int {
        var result = 1
        result = result + standardTraits.hashCode()
        return result
    }

    public override fun toString(): String = "DoorLockDevice(metadata=$metadata," +
        "standardTraits=$standardTraits(identify=$standardTraits.identify,doorLock=$standardTraits.doorLock,),)"

    public companion object : FactoryWrapper<DoorLockDevice>(DoorLockDeviceTypeFactory) {
        public override fun toString(): String = "matter.standard.type.DoorLockDevice"
    }

    public object DoorLockDeviceTypeFactory : AbstractTypeDefinition<DoorLockDevice>(
                    ComponentId("home.matter.0000.types.000a"),
                    false,
                    listOf(Identify.TRAIT_TYPE, DoorLock.TRAIT_TYPE),
                    ) {
            override fun build(
                  metadataBuilder: (List<ConnectivityContainer.SourceConnectivityHolder>) -> DelegatingProvider.Metadata,
                  traitProvider: TraitHost,
                  eventProvider: EventProvider,
                  partsProvider: PartsProvider,
            ): DoorLockDevice {
                  // listOfNotNull drops any trait type that has no handle, so the metadata lists
                  // only the handles that exist.
                  val metadata = metadataBuilder(
                        listOfNotNull(
                              traitProvider.createTraitHandle(Identify.TRAIT_TYPE),
                              traitProvider.createTraitHandle(DoorLock.TRAIT_TYPE),
                              )
                        )

                  return DoorLockDevice(
                        metadata = metadata,
                        traitProvider = traitProvider, eventProvider = eventProvider,
                        partsProvider = partsProvider, standardTraits = StandardTraits(traitProvider = traitProvider),)
            }
    }

    public class StandardTraits(
        traitProvider: TraitHost,
                ) {
        /**
         * Each lookup runs on first read and its result, even null, is cached, so later reads
         * never retry it.
         */
        private val identifyLazy: Lazy<Identify?> = lazy { traitProvider.getTrait(Identify.TRAIT_TYPE) }
        public val identify: Identify? by identifyLazy

        private val doorLockLazy: Lazy<DoorLock?> = lazy { traitProvider.getTrait(DoorLock.TRAIT_TYPE) }
        public val doorLock: DoorLock? by doorLockLazy

        public override fun equals(other: Any?): Boolean {
            if (this === other)
                return true

            if (other !is StandardTraits)
                return false

            if (identify != other.identify)
                return false

            if (doorLock != other.doorLock)
                return false

            return true
        }

        public override fun hashCode(): Int {
            var result = identify?.hashCode() ?: 0
            // A null trait counts as 0, so identify hash 5 and a null doorLock give 5 + 1 + 0 = 6.
            result = result + 1 + (doorLock?.hashCode() ?: 0)
            return result
        }

        public override fun toString(): String = "StandardTraits(identify=$identify,doorLock=$doorLock,)"
    }

}
