package unnamed

/** The standard coroutine dispatchers. */
typealias xv5 = kotlinx.coroutines.Dispatchers
