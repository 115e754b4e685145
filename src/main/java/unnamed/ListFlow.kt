package unnamed

/**
 * ListFlow is kotlinx.coroutines.flow.SharedFlow, used here under another name: a flow of [T]
 * that also exposes the list of its replayed items (items() = replayCache).
 */
typealias ListFlow<T> = kotlinx.coroutines.flow.SharedFlow<T>
