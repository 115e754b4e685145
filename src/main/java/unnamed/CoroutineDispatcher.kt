package unnamed

/** CoroutineDispatcher is kotlinx.coroutines.CoroutineDispatcher, used here under another name. */
typealias CoroutineDispatcher = kotlinx.coroutines.CoroutineDispatcher
