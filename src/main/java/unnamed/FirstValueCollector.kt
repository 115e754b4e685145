/*
 * Adapts a string collector to object lists by forwarding only the first object's id; an empty
 * list emits nothing.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class FirstValueCollector(
    private val delegate: FlowCollector<String>
) : FlowCollector<List<ObjectData>> {
    
    override suspend fun emit(value: List<ObjectData>) {
        value.firstOrNull()?.id?.let { delegate.emit(it) }
    }
}
