/*
 * Represents one home device built from a trait registry and a set of components. Construction
 * merges type and trait ids from the registry's object attributes and from each component's
 * metadata. It throws if the object attributes or the device trait is missing, and logs a warning
 * when a non-internal, non-excluded type appears on more than one component. Type queries start
 * from objectFlow, the device update stream from homeManager. Each new update is mapped through a
 * transform, and the result runs on the configured flow context. Equality, hashing and toString
 * share one set of fields.
 */
package unnamed

import com.google.home.HomeException
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn

class ComponentList(id: Id, traitRegistry: TraitRegistry, homeNodes: Set<HomeComponent>, homeManager: HomeManagerImpl2, logRootOnly: Boolean) : Device {
    private val homeEntityRef: HomeEntityRef = HomeEntityRef(homeManager as HomeManagerApi, id)
    override val id: Id = id
    internal val traitProvider: TraitRegistry = traitRegistry
    private val componentsData: Set<HomeComponent> = homeNodes
    val homeManager: HomeManagerImpl2 = homeManager
    private val logRootOnly: Boolean = logRootOnly
    /**
     * Without object attributes the device cannot be built, so construction fails with a
     * HomeException here.
     */
    private val objectAttributes: ObjectAttributes = ObjectAttributes.from(traitRegistry.objectData)
        ?: throw HomeException.o("For Device ${id.value} Found no supported types trait.")
    /**
     * A null supportedObjectTypes counts as empty, and toSet removes duplicates, so a type listed
     * by both the registry and two components appears once.
     */
    private val componentTypeIds: Set<Id> =
        ((objectAttributes.supportedObjectTypes?.map { Id(it) } ?: emptyList()) + componentsData.flatMap { it.metadata.typeIds }).toSet()
    val deviceTrait: DeviceTrait = traitProvider.get(DeviceTrait)
        ?: throw HomeException.o("For Device ${this.id.value} Found no device trait.")

    /**
     * Properties initialise in declaration order, so this block can only run after
     * componentTypeIds and componentsData are set. For example, if type X is listed on components
     * A and B, one warning is logged with count 2 and both components described.
     */
    init {
        // Warn about device types that more than one component declares
        componentTypeIds
            .filter { !it.value.startsWith("home.internal.types.") && !EXCLUDED_TYPES.contains(it.value) }
            .associateWith { type -> componentsData.filter { it.metadata.typeIds.contains(type) } }
            .filter { it.value.size > 1 }
            .forEach { (type, components) ->
                HomeLogger.get().warning().log(
                    "For Device %s Found %d components with type %s: %s",
                    this.id, components.size, type, components.joinToString(transform = ComponentDescription)
                )
            }
    }

    /**
     * Computed on first read, which equals, hashCode and toString all trigger.
     */
    override val isMatterDevice: Boolean by lazy(MatterDeviceCheck(this))
    private val structureNameLazy = lazy { traitProvider.get(LocationInfoTrait)?.structureName }
    private val roomNameLazy = lazy { traitProvider.get(LocationInfoTrait)?.roomName }
    /**
     * A device trait without a name gives an empty string, never null.
     */
    override val name: String = deviceTrait.name ?: ""
    /**
     * A blank parent id such as "" or "  " becomes null, so structure() returns null without
     * fetching.
     */
    override val structureId: Id? = deviceTrait.parentStructureId?.let { if (it.isBlank()) null else Id(it) }
    private val roomId: Id? = deviceTrait.parentRoomId?.let { if (it.isBlank()) null else Id(it) }
    private val componentsByType = lazy { groupComponentsByType() }
    private val sourceConnectivityBase: SourceConnectivity = CombinedConnectivity.of(componentsData.map { it.connectivity }.toList())
    override val sourceConnectivity: SourceConnectivity = sourceConnectivityBase
    private val dataSourceLocality = lazy(DataSourceLocalityProvider(this))
    /**
     * This must be declared before objectFlow, which passes it to observe.
     */
    val isRootDevice: Boolean = componentTypeIds.contains(Id("home.internal.types.RootDevice"))

    init {
        componentsData.any { component ->
            component.metadata.typeIds.any { it.value == "home.matter.0000.types.0016" } && component.children.isNotEmpty()
        }
    }

    /**
     * The registry's supported traits (null counts as empty) are merged with every component's
     * trait ids. Within this class the result is read by equals, hashCode and toString.
     */
    private val traitIds: Set<Id> =
        ((objectAttributes.supportedTraits?.map { Id(it) } ?: emptyList()) + componentsData.flatMap { it.metadata.traitIds }).toSet()
    /**
     * distinctUntilChanged drops an update equal to the one just before it, so repeated identical
     * snapshots do not restart the transforms below.
     */
    private val objectFlow: Flow<Any?> = homeManager.deviceUpdates.observe(this.id, this.logRootOnly, isRootDevice).distinctUntilChanged()
    private val auxiliaryTraitLazy = lazy { traitProvider.get(AuxiliaryTrait) }

    /**
     * Types absent from the merged type ids return an empty flow at once. Otherwise null results
     * from the transform are dropped.
     */
    override fun <T : DeviceType> type(type: DeviceTypeFactory<T>, vararg tags: Tag): Flow<T> {
        if (!componentTypeIds.contains(type.descriptor.id)) {
            return emptyFlow()
        }
        return observeType(type, *tags).filterNotNull()
    }

    /**
     * flatMapLatest cancels the previous inner flow on each new update. With no configured
     * context, EmptyCoroutineContext leaves the dispatcher unchanged.
     */
    override fun types(): Flow<Set<DeviceType>> {
        return objectFlow.flatMapLatest(DeviceTypesTransform(null, this)).distinctUntilChanged()
            .flowOn(homeManager.flowConfig.context ?: EmptyCoroutineContext)
    }

    fun <T : DeviceType> observeType(type: DeviceTypeFactory<T>, vararg tags: Tag): Flow<T> {
        return objectFlow.flatMapLatest(DeviceTypeTransform(null, this, type, tags)).distinctUntilChanged()
            .flowOn(homeManager.flowConfig.context ?: EmptyCoroutineContext)
    }

    /**
     * Returns false in one case only: the given objectData equals the registry's own and the
     * component lists differ. A null argument, or objectData for some other object, counts as a
     * match.
     */
    fun matchesComponents(objectData: ObjectData?, components: List<HomeComponent>?): Boolean {
        if (objectData == null) {
            return true
        }
        if (components == null) {
            return true
        }
        if (traitProvider.objectData == objectData) {
            if (!HomeComponent.sameComponents(componentsData, components)) {
                return false
            }
        }
        return true
    }

    fun hasLocationInfoTrait(): Boolean {
        return traitProvider.get(LocationInfoTrait) != null
    }

    /**
     * With no structure id this returns null without fetching. If the id is set but the fetch
     * finds nothing, it throws instead.
     */
    override suspend fun structure(): Structure? {
        val structureId = structureId ?: return null
        val value = homeManager.structures.fetch(structureId)
        if (value == null) {
            throw HomeException.q("Object was fetched but not found : " + this.structureId?.value)
        }
        return value
    }

    /**
     * roomId takes part in equality even though it is private, so two devices in different rooms
     * are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ComponentList) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (structureId != other.structureId) {
            return false
        }
        if (roomId != other.roomId) {
            return false
        }
        if (traitIds != other.traitIds) {
            return false
        }
        if (componentTypeIds != other.componentTypeIds) {
            return false
        }
        if (isMatterDevice != other.isMatterDevice) {
            return false
        }
        return sourceConnectivity == other.sourceConnectivity
    }

    /**
     * Uses the same fields as equals, folded with multiplier 31, so equal devices hash equally.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (structureId?.hashCode() ?: 0)
        result = 31 * result + (roomId?.hashCode() ?: 0)
        result = 31 * result + traitIds.hashCode()
        result = 31 * result + componentTypeIds.hashCode()
        result = 31 * result + isMatterDevice.hashCode()
        result = 31 * result + sourceConnectivity.hashCode()
        return result
    }

    override fun toString(): String {
        return "HomeDevice(id=$id, name=$name, structureId=$structureId, roomId=$roomId, supportedTraits=$traitIds, " +
            "supportedTypes=$componentTypeIds, isMatterDevice=$isMatterDevice, sourceConnectivity=$sourceConnectivity)"
    }

    /**
     * Only the registry's supported object types are checked, not the component types. A list with
     * RootDevice and without Device gives true. The debug line is logged only when logRootOnly is
     * false.
     */
    fun isRootOnlyDevice(): Boolean {
        val factoryTypes = objectAttributes.supportedObjectTypes.toSet()
        val rootOnly = factoryTypes.contains("home.internal.types.RootDevice") && !factoryTypes.contains("home.internal.types.Device")
        if (!logRootOnly && rootOnly) {
            HomeLogger.get().debug().log("%s isRootOnlyDevice: %s (filtered out)", id, true)
        }
        return rootOnly
    }

    // Pairs each device type found on a component with that component's tags, grouped by type factory
    private fun groupComponentsByType() =
        componentsData.flatMap { component ->
            HomeComponent.deviceTypesOf(component, HomeComponent.relatedComponents(component, componentsData), scopeOf(this))
                .map { it.factory to component.metadata.tags }
        }.groupBy({ it.first }, { it.second })

    companion object {
        // Types in this list never trigger the duplicate-type warning in the first init block.
        val EXCLUDED_TYPES: List<String> = listOf("home.matter.0000.types.0011", "home.matter.0000.types.0012", "home.matter.0000.types.0014", "home.matter.0000.types.050d")
    }
}
