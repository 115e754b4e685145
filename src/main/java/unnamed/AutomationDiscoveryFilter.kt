/*
 * Turns each emitted list of object data into the connection state resolved for the automation
 * discovery trait and forwards it, emitting nothing when none resolves.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

internal class AutomationDiscoveryFilter(
  private val upstream: FlowCollector<ConnectionState>,
  private val resolver: AutomationDiscovery,
) : FlowCollector<List<ObjectData>> {
  override suspend fun emit(value: List<ObjectData>) {
    val discoveryTrait =
      resolver.logTraitConnectivity(
        ro3.u0(value),
        "home.internal.traits.automation.AutomationDiscoveryTrait",
      ) ?: return

    upstream.emit(discoveryTrait)
  }
}
