package unnamed

/** A javax.inject provider. */
typealias sxd<T> = javax.inject.Provider<T>
