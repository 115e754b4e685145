/*
 * Wraps a downstream flow collector and replaces each emitted set with the union of the
 * HomeComponent.select results, computed once for each excluded component.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class SetFilteringCollector(
    private val downstream: FlowCollector<Set<out HomeComponent>>,
    private val excluded: Set<HomeComponent>
) : FlowCollector<Set<HomeComponent>> {

    override suspend fun emit(value: Set<HomeComponent>) {
        // An empty excluded set always sends an empty set downstream.
        downstream.emit(excluded.flatMap { component ->
            HomeComponent.select(component, HomeComponent.relatedComponents(component, excluded), value)
        }.toSet())
    }
}
