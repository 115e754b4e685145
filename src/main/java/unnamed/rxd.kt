package unnamed

/** A Dagger provider. */
typealias rxd<T> = dagger.internal.Provider<T>
