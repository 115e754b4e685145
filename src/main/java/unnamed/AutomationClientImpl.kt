/*
 * Implements an automation repository scoped to a single structure id. Reads come from the home
 * manager's object store as a flow narrowed to AutomationImpl objects of this structure. Create,
 * update and delete calls are forwarded to the AutomationManager along with the same structure id,
 * and the create and delete requests are logged. Deleting by id first looks the automation up
 * through getAutomations() and then hands it to the overload that takes a ManagedSession.
 */
package unnamed

import com.google.protobuf.InvalidProtocolBufferException as zzbbk
import com.google.home.HomeException
import kotlinx.coroutines.flow.map

/** Automation repository that reads automations from GHP objects and creates, updates or deletes them through the interaction client. */
internal class AutomationClientImpl(
  private val automationInteractionClient: AutomationManager,
  private val structureId: Id,
  ) : AutomationRepository {

  override fun getAutomations(): ObjectFlow<ManagedSession> {
    val log = ADLLoggerProvider.getInstance().getLogger()
    log.log("Getting automations from GHP objects. structureId: ${structureId.toStringImpl()}")

    // The cast requires the manager's homeManager to be a HomeManagerImpl, since objectStore is
    // read from that type.
    val homeManager = automationInteractionClient.homeManager as HomeManagerImpl
    // Each store emission is mapped to a new set, so this flow emits again whenever the store
    // does, and toSet drops entries that are equal.
    return homeManager.objectStore
      .objectsFlow(false)
      // Keep only the automations that belong to this structure.
      .map { objects ->
        objects
          .filterIsInstance<AutomationImpl>()
          .filter { it.structureId == structureId }
          .toSet<ManagedSession>()
      }
      .asObjectFlow()
  }

  @Throws(zzbbk::class)
  suspend fun createAutomation(
    createAutomationRequest: AutomationCreateRequest,
    sessionId: String,
    ): ManagedSession {
    val log = ADLLoggerProvider.getInstance().getLogger()
    val structureIdStr = structureId.toStringImpl()
    log.log(
      "CreateAutomation request automation: $createAutomationRequest, " +
        "structureId: $structureIdStr, " +
        "sessionId: $sessionId"
    )

    // The response from the interaction client is logged and returned unchanged, and any exception
    // from it propagates to the caller.
    val response =
      automationInteractionClient.createAutomation(
        createAutomationRequest,
        structureId,
        sessionId
      )

    ADLLoggerProvider.getInstance().getLogger().log(
      "CreateAutomation response automation: $response",
    )

    return response
  }

  @Throws(HomeException::class)
  override suspend fun deleteAutomation(automationId: String) {
    // An empty id is rejected with a HomeException before any lookup in the object store.
    if (automationId.isEmpty()) {
      throw HomeException.o("automationId must not be empty")
    }

    val automation = getAutomations().get(automationId)

    // A missing automation is only logged as a warning and the call returns normally, so deleting
    // an unknown id is not an error.
    if (automation == null) {
      val warnLogger = ADLLoggerProvider.getInstance().getWarnLogger()
      warnLogger.log(
        "Automation to delete does not exist: ${Id(automationId).toStringImpl()}",
      )
      return
    }

    // Overload resolution picks the ManagedSession version, which sends the actual delete command.
    deleteAutomation(automation)
  }

  // The edited automation is sent as an update command for its own id.
  override suspend fun saveAutomation(automation: ManagedSession) {
    // The cast requires an AutomationImpl; any other ManagedSession throws ClassCastException
    // before anything is sent.
    automationInteractionClient.updateAutomation(automation as AutomationImpl, structureId)
  }

  suspend fun deleteAutomation(automation: ManagedSession) {
    // The delete command is keyed by the automation's object id, not by the string id used for
    // lookup.
    val automationObjectId = (automation as AutomationImpl).automationObjectId

    val log = ADLLoggerProvider.getInstance().getLogger()
    val hexAutomationId = automationObjectId.toStringImpl()
    val hexStructureId = structureId.toStringImpl()
    log.log(
      "DeleteAutomation command request automationObjectId: $hexAutomationId, " +
        "structureId: $hexStructureId",
    )


    automationInteractionClient.deleteAutomation(automationObjectId, structureId)
  }
}
