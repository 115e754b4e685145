package unnamed

/** A coroutine dispatcher. */
typealias vc4 = kotlinx.coroutines.CoroutineDispatcher
