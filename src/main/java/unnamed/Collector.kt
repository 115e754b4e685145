package unnamed

/** Collector is kotlinx.coroutines.flow.FlowCollector, used here under another name. */
typealias Collector<T> = kotlinx.coroutines.flow.FlowCollector<T>
