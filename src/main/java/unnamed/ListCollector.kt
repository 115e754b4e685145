/*
 * Adapts a ConvertedList collector so that it accepts lists with nullable elements, converting
 * each emitted list before forwarding it.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class ListCollector<T>(private val downstream: FlowCollector<ConvertedList>) : FlowCollector<List<T?>> {

    override suspend fun emit(value: List<T?>) {
        downstream.emit(ListConverter.convert(value))
    }

}
