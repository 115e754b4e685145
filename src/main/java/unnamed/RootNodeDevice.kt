/*
 * Models a device type that draws its behaviour from the trait, event and parts providers handed
 * to DelegatingProvider, plus a StandardTraits bundle of eighteen typed trait lookups. Factory is
 * the entry point: build creates a handle for each of those traits, turns the handle list into
 * metadata through the caller's builder, and wraps the same trait provider in StandardTraits
 * before constructing the device. TypeDescriptor wraps Factory and is what every instance reports
 * as its source. Equality, hashing and printing go through StandardTraits, whose getters resolve
 * traits when read, so comparing or printing devices triggers trait lookups.
 */
package unnamed

/**
 * metadata overrides the parent's and comes from Factory.build's trait handles. build passes one
 * traitProvider both to the parent and to standardTraits, so the typed getters and the parent read
 * the same host.
 */
class RootNodeDevice(
    override val metadata: DelegatingProvider.Metadata2,
    traitProvider: TraitHost,
    eventProvider: EventProvider,
    partsProvider: PartsProvider,
    val standardTraits: StandardTraits
) : DelegatingProvider(traitProvider, eventProvider, partsProvider) {

    /**
     * Companion that exposes Factory through FactoryWrapper. source on every instance returns this
     * object, and its toString gives a fixed type name instead of the default object description.
     */
    companion object TypeDescriptor : FactoryWrapper<RootNodeDevice>(Factory) {
        override fun toString(): String {
            return "matter.standard.type.RootNodeDevice"
        }
    }

    /**
     * Typed access to the eighteen traits listed in Factory, each read from traitProvider. Every
     * getter has a nullable type, so callers must handle null for any trait.
     */
    class StandardTraits(traitProvider: TraitHost) {

        /**
         * Each getTrait call sits in a lambda handed to LazyFactory.lazy and is reached through
         * value in the matching getter below. equals, hashCode and toString read every getter, so
         * each of them reaches all eighteen lookups.
         */
        val accessControlLazy = LazyFactory.lazy { traitProvider.getTrait(AccessControl) }
        val basicInformationLazy = LazyFactory.lazy { traitProvider.getTrait(BasicInformation) }
        val generalCommissioningLazy = LazyFactory.lazy { traitProvider.getTrait(GeneralCommissioning) }
        val generalDiagnosticsLazy = LazyFactory.lazy { traitProvider.getTrait(GeneralDiagnostics) }
        val administratorCommissioningLazy = LazyFactory.lazy { traitProvider.getTrait(AdministratorCommissioning) }
        val operationalCredentialsLazy = LazyFactory.lazy { traitProvider.getTrait(OperationalCredentials) }
        val groupKeyManagementLazy = LazyFactory.lazy { traitProvider.getTrait(GroupKeyManagement) }
        val localizationConfigurationLazy = LazyFactory.lazy { traitProvider.getTrait(LocalizationConfiguration) }
        val timeFormatLocalizationLazy = LazyFactory.lazy { traitProvider.getTrait(TimeFormatLocalization) }
        val unitLocalizationLazy = LazyFactory.lazy { traitProvider.getTrait(UnitLocalization) }
        val powerSourceConfigurationLazy = LazyFactory.lazy { traitProvider.getTrait(PowerSourceConfiguration) }
        val networkCommissioningLazy = LazyFactory.lazy { traitProvider.getTrait(NetworkCommissioning) }
        val diagnosticLogsLazy = LazyFactory.lazy { traitProvider.getTrait(DiagnosticLogs) }
        val softwareDiagnosticsLazy = LazyFactory.lazy { traitProvider.getTrait(SoftwareDiagnostics) }
        val threadNetworkDiagnosticsLazy = LazyFactory.lazy { traitProvider.getTrait(ThreadNetworkDiagnostics) }
        val wiFiNetworkDiagnosticsLazy = LazyFactory.lazy { traitProvider.getTrait(WiFiNetworkDiagnostics) }
        val ethernetNetworkDiagnosticsLazy = LazyFactory.lazy { traitProvider.getTrait(EthernetNetworkDiagnostics) }
        val icdManagementLazy = LazyFactory.lazy { traitProvider.getTrait(IcdManagement) }

        /**
         * Plain getters over the lazy fields with no logic of their own. A trait added here needs
         * a lazy field, a getter, and entries in equals, hashCode, toString, the Factory list and
         * build's handle list.
         */
        val accessControl: AccessControl?
            get() = accessControlLazy.value
        val basicInformation: BasicInformation?
            get() = basicInformationLazy.value
        val generalCommissioning: GeneralCommissioning?
            get() = generalCommissioningLazy.value
        val generalDiagnostics: GeneralDiagnostics?
            get() = generalDiagnosticsLazy.value
        val administratorCommissioning: AdministratorCommissioning?
            get() = administratorCommissioningLazy.value
        val operationalCredentials: OperationalCredentials?
            get() = operationalCredentialsLazy.value
        val groupKeyManagement: GroupKeyManagement?
            get() = groupKeyManagementLazy.value
        val localizationConfiguration: LocalizationConfiguration?
            get() = localizationConfigurationLazy.value
        val timeFormatLocalization: TimeFormatLocalization?
            get() = timeFormatLocalizationLazy.value
        val unitLocalization: UnitLocalization?
            get() = unitLocalizationLazy.value
        val powerSourceConfiguration: PowerSourceConfiguration?
            get() = powerSourceConfigurationLazy.value
        val networkCommissioning: NetworkCommissioning?
            get() = networkCommissioningLazy.value
        val diagnosticLogs: DiagnosticLogs?
            get() = diagnosticLogsLazy.value
        val softwareDiagnostics: SoftwareDiagnostics?
            get() = softwareDiagnosticsLazy.value
        val threadNetworkDiagnostics: ThreadNetworkDiagnostics?
            get() = threadNetworkDiagnosticsLazy.value
        val wiFiNetworkDiagnostics: WiFiNetworkDiagnostics?
            get() = wiFiNetworkDiagnosticsLazy.value
        val ethernetNetworkDiagnostics: EthernetNetworkDiagnostics?
            get() = ethernetNetworkDiagnosticsLazy.value
        val icdManagement: IcdManagement?
            get() = icdManagementLazy.value

        /**
         * Compares the resolved trait values pairwise, not the providers. Two bundles over
         * different hosts are therefore equal when every trait compares equal, and null on both
         * sides counts as equal under Kotlin's ==.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return (
                other is StandardTraits && this.accessControl == other.accessControl && this.basicInformation == other.basicInformation && this.generalCommissioning == other.generalCommissioning && this.generalDiagnostics == other.generalDiagnostics && this.administratorCommissioning == other.administratorCommissioning && this.operationalCredentials == other.operationalCredentials && this.groupKeyManagement == other.groupKeyManagement && this.localizationConfiguration == other.localizationConfiguration && this.timeFormatLocalization == other.timeFormatLocalization && this.unitLocalization == other.unitLocalization && this.powerSourceConfiguration == other.powerSourceConfiguration && this.networkCommissioning == other.networkCommissioning && this.diagnosticLogs == other.diagnosticLogs && this.softwareDiagnostics == other.softwareDiagnostics && this.threadNetworkDiagnostics == other.threadNetworkDiagnostics && this.wiFiNetworkDiagnostics == other.wiFiNetworkDiagnostics && this.ethernetNetworkDiagnostics == other.ethernetNetworkDiagnostics && this.icdManagement == other.icdManagement
            )
        }

        /**
         * Sums each trait's hash onto 1. Kotlin's hashCode on a null receiver returns 0, so a
         * bundle with every trait null hashes to 1 + 0 = 1. Bundles that are equal have equal
         * traits, so their sums match, which keeps hashing consistent with equals.
         */
        override fun hashCode(): Int {
            return (1 + (accessControl?.hashCode() ?: 0) +
                basicInformation.hashCode() + generalCommissioning.hashCode() + generalDiagnostics.hashCode() + administratorCommissioning.hashCode() +
                operationalCredentials.hashCode() + groupKeyManagement.hashCode() + localizationConfiguration.hashCode() + timeFormatLocalization.hashCode() +
                unitLocalization.hashCode() + powerSourceConfiguration.hashCode() + networkCommissioning.hashCode() + diagnosticLogs.hashCode() +
                softwareDiagnostics.hashCode() + threadNetworkDiagnostics.hashCode() + wiFiNetworkDiagnostics.hashCode() + ethernetNetworkDiagnostics.hashCode() +
                icdManagement.hashCode())
        }

        /**
         * Prints every resolved trait in declaration order, reading each getter and so each lazy
         * field.
         */
        override fun toString(): String {
            return "StandardTraits(accessControl=$accessControl" +
                ",basicInformation=$basicInformation" +
                ",generalCommissioning=$generalCommissioning" +
                ",generalDiagnostics=$generalDiagnostics" +
                ",administratorCommissioning=$administratorCommissioning" +
                ",operationalCredentials=$operationalCredentials" +
                ",groupKeyManagement=$groupKeyManagement" +
                ",localizationConfiguration=$localizationConfiguration" +
                ",timeFormatLocalization=$timeFormatLocalization" +
                ",unitLocalization=$unitLocalization" +
                ",powerSourceConfiguration=$powerSourceConfiguration" +
                ",networkCommissioning=$networkCommissioning" +
                ",diagnosticLogs=$diagnosticLogs" +
                ",softwareDiagnostics=$softwareDiagnostics" +
                ",threadNetworkDiagnostics=$threadNetworkDiagnostics" +
                ",wiFiNetworkDiagnostics=$wiFiNetworkDiagnostics" +
                ",ethernetNetworkDiagnostics=$ethernetNetworkDiagnostics" +
                ",icdManagement=$icdManagement" +
                ",)"
        }
    }

    /**
     * Defines the type by a parsed id, a boolean flag and the trait list. The list order matches
     * both the handles created in build and the fields of StandardTraits.
     */
    object Factory : AbstractTypeDefinition<RootNodeDevice>(Id.parse("home.matter.0000.types.0016"), true, listOf(AccessControl, BasicInformation, GeneralCommissioning, GeneralDiagnostics, AdministratorCommissioning, OperationalCredentials, GroupKeyManagement, LocalizationConfiguration, TimeFormatLocalization, UnitLocalization, PowerSourceConfiguration, NetworkCommissioning, DiagnosticLogs, SoftwareDiagnostics, ThreadNetworkDiagnostics, WiFiNetworkDiagnostics, EthernetNetworkDiagnostics, IcdManagement)) {

        /**
         * Builds a device in a fixed order. It creates the trait handles first and passes them to
         * metadataBuilder to get the metadata. It then builds the StandardTraits bundle and
         * finally the device itself over the same three providers.
         */
        override fun build(metadataBuilder: (List<Trait.SourceConnectivityHolder>) -> DelegatingProvider.Metadata2, traitProvider: TraitHost, eventProvider: EventProvider, partsProvider: PartsProvider): RootNodeDevice {
            // Creates one handle per trait from the Factory list, in the same order.
            // metadataBuilder receives this whole list, so a trait left out here never reaches it.
            val connectivity = listOf(
                traitProvider.createTraitHandle(AccessControl),
                traitProvider.createTraitHandle(BasicInformation),
                traitProvider.createTraitHandle(GeneralCommissioning),
                traitProvider.createTraitHandle(GeneralDiagnostics),
                traitProvider.createTraitHandle(AdministratorCommissioning),
                traitProvider.createTraitHandle(OperationalCredentials),
                traitProvider.createTraitHandle(GroupKeyManagement),
                traitProvider.createTraitHandle(LocalizationConfiguration),
                traitProvider.createTraitHandle(TimeFormatLocalization),
                traitProvider.createTraitHandle(UnitLocalization),
                traitProvider.createTraitHandle(PowerSourceConfiguration),
                traitProvider.createTraitHandle(NetworkCommissioning),
                traitProvider.createTraitHandle(DiagnosticLogs),
                traitProvider.createTraitHandle(SoftwareDiagnostics),
                traitProvider.createTraitHandle(ThreadNetworkDiagnostics),
                traitProvider.createTraitHandle(WiFiNetworkDiagnostics),
                traitProvider.createTraitHandle(EthernetNetworkDiagnostics),
                traitProvider.createTraitHandle(IcdManagement)
            )
            // Wraps the same traitProvider used for the handles, so the handles and the typed
            // getters refer to one host.
            val standardTraits = StandardTraits(traitProvider)
            return RootNodeDevice(
                metadataBuilder(connectivity),
                traitProvider,
                eventProvider,
                partsProvider,
                standardTraits
            )
        }
    }

    /**
     * Every instance returns the shared companion, so all RootNodeDevice objects report the same
     * source.
     */
    override val source: FactoryWrapper<RootNodeDevice>
        get() = TypeDescriptor

    /**
     * Checks the parent's equality first, so a false from super ends the comparison before the
     * identity shortcut is reached. Otherwise two devices match when both their trait bundles and
     * their metadata are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (!super.equals(other)) return false
        if (this === other) return true
        return (
            other is RootNodeDevice && this.standardTraits == other.standardTraits && other.metadata == metadata
        )
    }

    /**
     * Uses only standardTraits and leaves metadata out. Devices that are equal have equal bundles,
     * so they still hash alike. With every trait null this gives 1 + 1 = 2.
     */
    override fun hashCode(): Int {
        return 1 + standardTraits.hashCode()
    }

    // Each trait entry prints the whole standardTraits object followed by the trait's name.
    override fun toString(): String {
        // The bundle text appears once after standardTraits= and once more in each of the eighteen
        // trait entries, nineteen copies in all. Each copy reads all eighteen getters again.
        return "RootNodeDevice(metadata=${metadata}," +
            "standardTraits=${standardTraits}" +
            "(accessControl=${standardTraits}" +
            ".accessControl,basicInformation=${standardTraits}" +
            ".basicInformation,generalCommissioning=${standardTraits}" +
            ".generalCommissioning,generalDiagnostics=${standardTraits}" +
            ".generalDiagnostics,administratorCommissioning=${standardTraits}" +
            ".administratorCommissioning,operationalCredentials=${standardTraits}" +
            ".operationalCredentials,groupKeyManagement=${standardTraits}" +
            ".groupKeyManagement,localizationConfiguration=${standardTraits}" +
            ".localizationConfiguration,timeFormatLocalization=${standardTraits}" +
            ".timeFormatLocalization,unitLocalization=${standardTraits}" +
            ".unitLocalization,powerSourceConfiguration=${standardTraits}" +
            ".powerSourceConfiguration,networkCommissioning=${standardTraits}" +
            ".networkCommissioning,diagnosticLogs=${standardTraits}" +
            ".diagnosticLogs,softwareDiagnostics=${standardTraits}" +
            ".softwareDiagnostics,threadNetworkDiagnostics=${standardTraits}" +
            ".threadNetworkDiagnostics,wiFiNetworkDiagnostics=${standardTraits}" +
            ".wiFiNetworkDiagnostics,ethernetNetworkDiagnostics=${standardTraits}" +
            ".ethernetNetworkDiagnostics,icdManagement=${standardTraits}" +
            ".icdManagement,)," +
            ")"
    }
}
