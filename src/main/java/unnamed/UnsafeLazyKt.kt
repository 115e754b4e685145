package unnamed

/** A lazy value for one thread (an activity's fields read on the main thread): no locking. */
fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
