/*
 * Represents one home structure and acts as its automation repository, forwarding each save,
 * create, list and delete call to a client bound to the structure's id. Connectivity is held per
 * source id. An overall state is derived from all entries, and single entries can be read by trait
 * id.
 */
package unnamed

import com.google.protobuf.InvalidProtocolBufferException as zzbbk
import com.google.home.HomeException

class Structure(
  val name: String,
  override val id: HomeObjectId,
  val homeManager: HomeManagerImpl2,
  val supportedTraits: List<DeviceTrait>,
  val objectData: ObjectData,
  private val sourceConnectivityMap: Map<HomeObjectId, ConnectivityState>,
) : HomeStructure, AutomationRepository {
  /**
   * Built from the home manager's automation interaction, so every automation call is scoped to
   * this structure's id.
   */
  private val automationClient =
    AutomationClientImpl(homeManager.automationInteraction, id)

  /**
   * Computed from all map values on first read, then cached for the rest of this object's life.
   */
  val connectivityState: ConnectivityState by lazy {
    ConnectivityAggregator.aggregate(sourceConnectivityMap.values.toList())
  }

  override suspend fun saveAutomation(session: ManagedSession) {
    automationClient.saveAutomation(session)
  }

  @Throws(zzbbk::class)
  override suspend fun createAutomation(request: AutomationCreateRequest): ManagedSession {
    return automationClient.createAutomation(request, "")
  }

  override fun getAutomations(): t68<ManagedSession> {
    return automationClient.getAutomations()
  }

  @Throws(HomeException::class)
  override suspend fun deleteAutomation(automationId: String) {
    automationClient.deleteAutomation(automationId)
  }

  fun getConnectivityForTrait(traitId: String): ConnectivityState? {
    // Returns null when no source with that id is present.
    return sourceConnectivityMap[HomeObjectId(traitId)]
  }

  // Only name, id and objectData take part in equality.
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    return other is Structure &&
      name == other.name &&
      id == other.id &&
      objectData == other.objectData
  }

  override fun hashCode(): Int {
    return (name.hashCode() * 31 + id.hashCode()) * 31 + objectData.hashCode()
  }

  override fun toString(): String {
    return "Structure(name=$name, id=$id)"
  }
}
