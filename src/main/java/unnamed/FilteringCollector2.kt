package unnamed

class FilteringCollector2(val downstream: Collector<Any?>) : Collector<Any?> {
    override suspend fun emit(value: Any?) {
        // Values emitted before priming completes are dropped. A value that is not
        // SubscriptionData2 throws ClassCastException.
        if ((value as SubscriptionData2).isPrimingComplete) {
            downstream.emit(value)
        }
    }
}
