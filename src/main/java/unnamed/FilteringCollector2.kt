/*
 * Forwards only values whose isPrimingComplete is true.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector2(val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any value that is not a SubscriptionData2 makes this cast throw.
        if ((value as SubscriptionData2).isPrimingComplete) {
            downstream.emit(value)
        }
    }
}
