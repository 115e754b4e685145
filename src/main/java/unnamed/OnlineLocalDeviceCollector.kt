/*
 * Turns each emitted list of objects into the set of trait states for the objects the discovery
 * reports ONLINE, and forwards that set downstream.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class OnlineLocalDeviceCollector(
    private val downstream: FlowCollector<Set<TraitState>>,
    private val traits: AutomationDiscovery
) : FlowCollector<List<ObjectData>> {
    override suspend fun emit(value: List<ObjectData>) {
        value.filter { track ->
            val traitSnapshot = traits.logTraitConnectivity(
                track, "home.platform.traits.discovery.LocalInteractionDiscoveryTrait"
            )

            traitSnapshot == ConnectivityState.ONLINE
        }
            .mapNotNull { traits.fetchTraitState(it) }
            .toSet().let {
                downstream.emit(it)
            }
    }
}
