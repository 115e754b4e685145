/*
 * Filters a flow, forwarding only SubscriptionData whose remaining unprimed subscriptions are zero
 * or fewer.
 */
package unnamed

internal class ThresholdCollector(private val downstream: FlowCollector<SubscriptionData>) : FlowCollector<SubscriptionData> {
    override suspend fun emit(value: SubscriptionData) {
        if (value.remainingUnprimedSubscriptions <= 0) {
            downstream.emit(value)
        }
    }
}
