package unnamed

/** A Dagger provider of one instance. */
typealias ws8<T> = dagger.internal.InstanceFactory<T>
