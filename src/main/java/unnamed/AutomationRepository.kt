/*
 * Contract for storing automations: it exposes them through a wrapped state flow and offers
 * suspend operations to save one, create one from a request and delete one by id.
 */
package unnamed

import com.google.protobuf.InvalidProtocolBufferException as zzbbk
import com.google.home.HomeException

interface AutomationRepository {
  val automations: StateFlowWrapper<ManagedSession>
  suspend fun saveAutomation(automation: ManagedSession)
  @Throws(zzbbk::class)
  suspend fun createAutomation(automation: AutomationCreateRequest): ManagedSession
  /* Deletes the automation with the given id. */
  @Throws(HomeException::class)
  suspend fun deleteAutomation(automationId: String)
}
