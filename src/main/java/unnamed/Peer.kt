/*
 * Models one home component as an immutable node in a tree of Peer children, combining a schema,
 * object data and the per-trait connectivity map it was built from. The long constructor builds
 * the PeerSchema itself, merging connectivity from every map entry whose key does not start with
 * "home.internal.traits". The copy constructor keeps everything except the schema's
 * parentComponentId. Lazy properties resolve the device through the HomeManager and merge
 * connectivity on first use, and flattenDevices walks the children recursively.
 */
package unnamed

/**
 * Implementation of [ComponentInterface].
 */
open class Peer(
    val schema: PeerSchema,
    val children: List<Peer>,
    val objectData: ObjectData,
    val homeManager: HomeManager,
    private val sourceConnectivityMap: Map<ComponentId, ConnectivityState>
) : ComponentInterface {

    /**
     * Construct a component.
     */
    @Suppress("LongParameterList")
    constructor(
        id: ComponentId,
        homeManager: HomeManager,
        supportedTraits: Set<ComponentId>,
        supportedTypes: Set<ComponentId>,
        parentDeviceId: ComponentId?,
        objectData: ObjectData,
        sourceConnectivityMap: Map<ComponentId, ConnectivityState>,
        children: List<Peer>,
        tags: Set<String>,
        isHubConnection: Boolean = false,
        mirrorComponentId: String? = null
    ) : this(
        PeerSchema(
            id = id,
            connectivity = Connectivity.merge(
                sourceConnectivityMap.filterKeys { !it.value.startsWith("home.internal.traits") }.values.toSet()
            ),
            supportedTraits = supportedTraits,
            supportedTypes = supportedTypes,
            parentDeviceId = parentDeviceId,
            tags = tags
        ),
        children,
        objectData,
        homeManager,
        sourceConnectivityMap
    )

    /**
     * Construct a copy of [component] with replacing [component]'s [parentComponentId] with [parentComponentId].
     */
    constructor(
        component: Peer,
        parentComponentId: ComponentId?
    ) : this(
        component.schema.copy(parentComponentId = parentComponentId),
        component.children,
        component.objectData,
        component.homeManager,
        component.sourceConnectivityMap
    )

    /**
     * Read from the schema on each access, so id and schema.id never diverge.
     */
    override val id get() = schema.id

    /**
     * Id of the parent component, computed on first use.
     */
    private val parentComponentId by lazy {
        (objectData as? ObjectData.TraitData)?.value?.let {
            // Only TraitData carries a parent id, so DeviceData or a null value gives null. Only
            // toString reads it.
            ComponentId(it.parentComponentId)
        }
    }

    /**
     * The cast throws when resolveTrait returns null (no home id, or no parent component found) or
     * returns another type.
     */
    val device: ComponentDevice by lazy {
        resolveTrait(ComponentDevice, homeManager) as ComponentDevice
    }

    /**
     * Connectivity merged from [sourceConnectivityMap], leaving out internal traits.
     */
    override val connectivity: ConnectivityState by lazy {
        // Repeats the filter that the long constructor applies for the schema. An entry keyed
        // "home.internal.traits.x" is dropped, and toSet removes duplicate states before merging.
        Connectivity.merge(
            sourceConnectivityMap.filterKeys { !it.value.startsWith("home.internal.traits") }.values.toSet()
        )
    }

    /**
     * A plain lookup by the trait's id, giving null when absent. Unlike connectivity, internal
     * traits are not filtered out here.
     */
    fun <T : ConnectivityContainer> getConnectivity(trait: TraitHolder<T>): ConnectivityState? {
        return sourceConnectivityMap[ComponentId(trait.traitInfo.traitId)]
    }

    /**
     * Returns true if the device supports provided [trait].
     */
    fun <T : ConnectivityContainer> hasTrait(trait: TraitHolder<T>): Boolean {
        // Checks the schema's supportedTraits rather than the connectivity map, so a trait can be
        // supported without any connectivity entry.
        return schema.supportedTraits.contains(ComponentId(trait.traitInfo.traitId))
    }

    /**
     * Returns true if the device supports provided [type].
     */
    fun <T : DeviceCapability2> hasType(type: DeviceType3<T>): Boolean {
        // Matches the descriptor's typeId against the schema's supportedTypes.
        return schema.supportedTypes.contains(type.descriptor.typeId)
    }

    /**
     * Get [ConnectivityState] if device contains provided [traitId], if it does not null will be returned.
     */
    fun getConnectivityById(traitId: String): ConnectivityState? {
        // Same lookup as getConnectivity, but starting from a raw id string.
        val id = ComponentId(traitId)
        return sourceConnectivityMap[id]
    }

    /**
     * Flattens the children into a set of device ids, skipping those in [deviceSet].
     */
    fun flattenDevices(deviceSet: Set<String>): Set<String> {
        // This component's own id is never included, only its descendants'. Example: children A
        // (with child C) and B, with deviceSet {B}, give {A, C}.
        val devices = mutableListOf<String>()
        for (child in children) {
            devices.addAll(child.collectDevices(includeBridged = false, skipDevices = deviceSet))
        }
        // toSet drops ids reached more than once and keeps first-seen order.
        return devices.toSet()
    }

    /**
     * Comparing connectivity forces both lazy values to be computed. Comparing children recurses
     * through both subtrees.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Peer) return false
        return when {
            schema != other.schema -> false
            objectData != other.objectData -> false
            connectivity != other.connectivity -> false
            sourceConnectivityMap != other.sourceConnectivityMap -> false
            children != other.children -> false
            else -> true
        }
    }

    /**
     * Hashes the same fields that equals compares, so equal Peers hash alike. schema.id is mixed
     * in first even though schema itself is hashed next.
     */
    override fun hashCode(): Int {
        var result = schema.id.hashCode()
        result = 31 * result + schema.hashCode()
        result = 31 * result + objectData.hashCode()
        result = 31 * result + sourceConnectivityMap.hashCode()
        result = 31 * result + connectivity.hashCode()
        result = 31 * result + children.hashCode()
        return result
    }

    /**
     * Reading parentComponentId and connectivity here triggers their lazy computation. Children
     * are left out of the text.
     */
    override fun toString(): String {
        return "ComponentImpl(" +
            "id=${schema.id}, " +
            "parentDeviceId=${schema.parentDeviceId}, " +
            "parentComponentId=$parentComponentId, " +
            "supportedTraits=${schema.supportedTraits}, " +
            "supportedTypes=${schema.supportedTypes}, " +
            "connectivity=${connectivity}, " +
            "sourceConnectivityMap=${sourceConnectivityMap}, " +
            "tags=${schema.tags})"
    }

    /**
     * Extension helpers on Peer, visible only inside this class.
     */
    private companion object {

        /**
         * Resolves the device object of [traitType] for this component.
         */
        fun Peer.resolveTrait(
            traitType: DeviceType3<*>,
            homeManager: HomeManager
        ): DeviceCapability2? {
            // DeviceData already holds the object, so traitType is not used for it. TraitData
            // looks up its parent component in the current home and asks it for traitType, giving
            // null when homeId is null or no component is found.
            return when (val data = objectData) {
                is ObjectData.DeviceData -> data.value
                is ObjectData.TraitData ->
                    homeManager.homeId
                        ?.let { homeId ->
                            homeManager
                                .getComponent(
                                    deviceId = data.value.parentComponentId,
                                    homeId = homeId
                                )
                                ?.getObject(traitType)
                        }
            }
        }

        /**
         * Collects the ids of this component and its children, leaving out those in [skipDevices].
         */
        @Suppress("UNUSED_PARAMETER")
        fun Peer.collectDevices(includeBridged: Boolean, skipDevices: Set<String>): Iterable<String> {
            // Builds ids in depth-first preorder. A skipped id omits only that node, and its
            // children are still visited.
            val devices = mutableListOf<String>()
            if (id.value !in skipDevices) {
                devices.add(id.value)
            }
            for (child in children) {
                devices.addAll(child.collectDevices(includeBridged, skipDevices))
            }
            return devices
        }

        val typeIdA = ComponentId("home.matter.0000.types.0016")
        val typeIdB = ComponentId("home.matter.0000.types.0013")

        /**
         * lights combines these two lists as a list of two lists, not as one flat list.
         */
        val lightTypeIds =
            listOf(
                "home.matter.0000.types.0100",
                "home.matter.0000.types.0101",
                "home.matter.0000.types.010c",
                "home.matter.0000.types.010d"
            )

        val otherTypeIds =
            listOf(
                "home.matter.0000.types.010a",
                "home.matter.0000.types.010b"
            )

        private val lights = listOf(lightTypeIds, otherTypeIds)
    }
}
