package unnamed

/** Flow2 is kotlinx.coroutines.flow.Flow, used here under another name. */
typealias Flow2<T> = kotlinx.coroutines.flow.Flow<T>
