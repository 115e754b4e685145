/*
 * Shares one upstream subscription across all component observers and builds events from encoded
 * payloads. Each emission of the controller's state flow switches to a fresh inner flow through
 * flatMapLatest, and shareIn multicasts the result in the home config scope. observeComponent
 * narrows that shared stream to one component id, drops repeated equal values, and runs upstream
 * on the configured context, or on an empty context when none is set.
 */
package unnamed

import com.google.home.Event
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.shareIn

class WifiComponentViewModel(
    val homeManager: HomeManagerImpl,
    ghpCoreMetadataController: CloudSessionManager
) : DataReadyFlowProvider(ghpCoreMetadataController) {

    /**
     * Query holding a single type filter for the component type string.
     */
    val componentFilter = FilterQuery(typeFilters = listOf(TypeFilter("home.internal.types.Component")))

    // The backing flow that only goes live when observed, and goes inert for 2s AFTER the last observer unsubscribes.
    private val componentState: SharedFlow<Any?> =
        ghpCoreMetadataController.stateFlow
            .flatMapLatest(MetadataSuspendFunction(this))
            .shareIn(
                scope = homeManager.homeConfig.coroutineScope,
                started = SharingStarted.WhileSubscribed(stopTimeoutMillis = 2000L, replayExpirationMillis = 0L),
                replay = 0
            )

    /** Observe a component by id with a strongly-typed trait. */
    fun observeComponent(componentId: String, traitFactory: FactoryRegistry2): Flow<Any?> =
        ComponentTraitFlow(componentState, componentId, this, traitFactory)
            .distinctUntilChanged()
            .flowOn(homeManager.homeConfig.context ?: EmptyCoroutineContext)


    companion object {

        @JvmStatic
        fun createEvent(viewModel: WifiComponentViewModel, traitFactory: FactoryRegistry2, event: EventPayload): Event? {
            // A missing map entry and an entry whose factory is null both fall through to the
            // error branch.
            val eventType = traitFactory.factory.eventFactories[event.encodedTrait.objectTypeId]?.factory
                ?: run {
                    AppLogger.logger.console.error("Could not find an event factory for: %s", event.encodedTrait.objectTypeId)
                    // This returns from createEvent itself, not just from the run block, so no
                    // creation is attempted.
                    return null
                }
            // Passes the found event type together with the whole payload to the registry.
            return CommandRegistry.create(eventType,event)
        }
    }
}
