package unnamed

/** The device SDK's name for a javax.inject provider (as [sxd]). */
typealias Factory2<T> = javax.inject.Provider<T>
