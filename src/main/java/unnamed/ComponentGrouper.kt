package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * Stream adapter that groups a set of components by id:
 *
 *   - Components that have a matter schema, keyed by that schema.
 *   - Matter endpoints with endpoint id 0, keyed by their node.
 *
 * Where both use the same id, the endpoints win.
 */
internal class ComponentGrouper(
    private val delegate: FlowCollector<Map<ComponentId, List<Component>>>
) : FlowCollector<Set<Component>> {
    override suspend fun emit(value: Set<Component>) {
        val schemaToComponents =
            value
                // Ignore if it has no matter schema
                .filter { component -> component.schema.matterSchema != null }
                .groupBy { component -> ComponentId(component.schema.matterSchema!!) }

        val nodeToEndpoints =
            value
                // Ignore if it's not a matter endpoint
                .filterIsInstance<MatterEndpoint>()
                .filter { it.endpointId == 0 }
                .groupBy { ComponentId(it.node) }

        // With map plus, a duplicate key takes the right-hand list. An endpoint group therefore
        // replaces a schema group with the same id, and the lists are not merged. An empty set
        // emits an empty map.
        delegate.emit(schemaToComponents + nodeToEndpoints)
    }
}
