/*
 * Exposes automation resources as two state flows, one built with isOnline false and one with
 * true. Each watches the home graph, switches to watching resources that carry both automation
 * traits, and maps them to a data state in the home's coroutine scope.
 */
package unnamed

import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

class AutomationViewModel(
  private val homeManager: HomeManagerImpl,
  ghpCoreMetadataController: CloudSessionManager
) : DataReadyFlowProvider(ghpCoreMetadataController) {

  private val requiredTraits =
    FilterQuery(
      traitIdsRequiredForResource =
      listOf(
        TraitId("home.platform.traits.automation.AutomationEntityTrait"),
        TraitId("home.platform.traits.automation.AutomationExecutionTrait")
      )
    )

  fun getState(isOnline: Boolean): StateFlowWrapper {
    return if (isOnline) onlineState else state
  }

  private val state: StateFlowWrapper
  private val onlineState: StateFlowWrapper

  init {
    state = createStateFlow(false)

    onlineState = createStateFlow(true)
  }

  fun createStateFlow(isOnline: Boolean): StateFlowWrapper {
    val home = homeManager

    // transformLatest cancels the previous resource watch whenever a new home graph arrives.
    val baseFlow = home.watchHomeGraphWithinHomes().transformLatest {
      emitAll(homeManager.watchResources(it, requiredTraits))
    }

    return wrap(baseFlow.map { toDataState(it, isOnline) }, home.homeConfig.coroutineScope)
  }
}
