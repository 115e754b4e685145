package unnamed

/** CoroutineScope is kotlinx.coroutines.CoroutineScope, used here under another name. */
typealias CoroutineScope = kotlinx.coroutines.CoroutineScope
