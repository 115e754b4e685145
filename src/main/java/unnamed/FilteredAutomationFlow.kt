/*
 * Wraps a downstream collector and forwards each emitted set, keeping only automations whose a()
 * value equals the client's structure id.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class FilteredAutomationFlow(
    private val downstream: FlowCollector<Set<BaseAutomation>>,
    private val includeOnlyActiveStructures: AutomationClientImpl
) : FlowCollector<Set<BaseAutomation>> {
    override suspend fun emit(value: Set<BaseAutomation>) {
        downstream.emit(value.filter { (it as AutomationImpl).a() == AutomationClientImpl.getStructureId(includeOnlyActiveStructures) }.toSet())
    }
}
