/*
 * Watches trait data published through the home manager's clients and turns it into flows for
 * automation discovery. Each flow follows the latest client through flatMapLatest, so a newly
 * emitted client cancels and replaces the previous watch. The automation device stub feeds
 * capabilities as TraitState lists. The local core capabilities trait feeds a one-shot lookup in
 * discoveryUpdates. The local interaction trait's connectivity is logged and tracked in a shared
 * flow. Several property initializers cast homeManager to HomeManagerImpl, so any other
 * implementation fails during construction.
 */
package unnamed

import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class AutomationDiscovery(
  private val automationInteractionClient: AutomationManager,
  private val enabled: Boolean
) {
  companion object {
    private val localInteractionTrait = FilterQuery(
        typeIds = listOf(TraitId("home.platform.traits.discovery.LocalInteractionDiscoveryTrait")))

    val discoveryInterval = 1.minutes

    private val publishTimeout = 10.seconds
    private val coreCapabilitiesTimeout = 2.seconds

    private val automationTrait = FilterQuery(deviceStubs = listOf("automation@global"))

    private val localCoreCapabilitiesTrait = FilterQuery(
        typeIds = listOf(TraitId("home.internal.traits.LocalCoreCapabilitiesTrait")))
  }

  private val scope = MutableStateFlow(setOf<Any?>())
  private val state = DiscoveryStates.INITIAL

  private val tracker = SubscriptionTracker(
      "AutomationDiscovery",
      (automationInteractionClient.homeManager as HomeManagerImpl).telemetry())

  /**
   * Sharing keeps the upstream watch alive for 2 seconds after the last subscriber leaves and
   * replays the latest connectivity to new subscribers; the zero replay expiration drops that
   * cached value as soon as sharing stops.
   */
  private val traitStatuses = (automationInteractionClient.homeManager as HomeManagerImpl).clients()
        .flatMapLatest { client -> client.watchTraits(localInteractionTrait) }
        .distinctUntilChanged()
        .map { response ->
          logTraitConnectivity(
              response.objectData.firstOrNull(),
              "home.platform.traits.discovery.LocalInteractionDiscoveryTrait")
        }
        .onEach { tracker.track(it) }
        .shareIn(
            (automationInteractionClient.homeManager as HomeManagerImpl).coroutines().scope(),
            SharingStarted.WhileSubscribed(2000L, 0L),
            1)

  /**
   * Each response maps every object under the automation stub to a TraitState, and an empty
   * response is dropped instead of being emitted as an empty list.
   */
  val capabilities = (automationInteractionClient.homeManager as HomeManagerImpl).clients()
        .flatMapLatest { client -> client.watchTraits(automationTrait) }
        .map { response -> response.objectData.map { fetchTraitState(it) } }
        .filter { it.isNotEmpty() }

  private val localCoreCapabilitiesFlow = (automationInteractionClient.homeManager as HomeManagerImpl).clients()
        .flatMapLatest { client -> client.watchTraits(localCoreCapabilitiesTrait) }
        .map { response -> extractCoreCapabilities(response.objectData) }

  /**
   * This is a cold flow: each collector runs one wait for core capabilities when enabled, and
   * nothing is emitted when disabled.
   */
  val discoveryUpdates = flow {
        if (enabled) {
          emit(awaitCoreCapabilities())
        }
      }.distinctUntilChanged()

  /**
   * Only the first object is read, and the result is null when there are no objects or the first
   * one lacks this trait's payload.
   */
  private fun extractCoreCapabilities(objectData: List<ObjectData>): LocalCoreCapabilities? =
    objectData.firstOrNull()?.contents?.get("home.internal.traits.LocalCoreCapabilitiesTrait")?.let {
      LocalCoreCapabilities.parseFrom(TraitPayloads.decode(it.data))
    }

  private fun logTraitConnectivity(
    host: ObjectData?,
    traitTypeId: String
  ): ConnectivityState? {
    val connectivity =
        host
            ?.let { ObjectAttributes.find(it) }
            ?.supportedTraitInfos
            ?.get(traitTypeId)
            ?.connectivityState

    AutomationLoggerProvider.instance().info()
        .log("Connectivity status of trait $traitTypeId is $connectivity for object ${host?.id}")
    return connectivity
  }

  private fun fetchTraitState(objectData: ObjectData): TraitState {
    return createModelObject(
        TraitState.factory(),
        objectData,
        ModelCreation.Options(),
        (automationInteractionClient.homeManager as HomeManagerImpl).clients())
        as TraitState
  }

  /**
   * Waits up to 2 seconds for the first non-null parsed capabilities; on timeout it logs a warning
   * and returns null, which discoveryUpdates emits like any other value.
   */
  private suspend fun awaitCoreCapabilities(): LocalCoreCapabilities? {
    val localCoreCapabilitiesData =
        withTimeoutOrNull(coreCapabilitiesTimeout) { localCoreCapabilitiesFlow.filterNotNull().first() }

    if (localCoreCapabilitiesData == null) {
      AutomationLoggerProvider.instance().warning().log(
          "Local core capabilities trait did not publish within $coreCapabilitiesTimeout.")
      return null
    }

    return localCoreCapabilitiesData
  }
}
