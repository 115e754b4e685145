package unnamed

/** Wraps [callback] in a new function that invokes it. */
internal fun UnitFunctionAdapter(callback: () -> Unit): () -> Unit = { callback() }
