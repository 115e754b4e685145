package unnamed

/** A coroutine scope. */
typealias cd4 = kotlinx.coroutines.CoroutineScope
