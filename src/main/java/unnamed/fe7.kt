package unnamed

/** A cold flow. */
typealias fe7<T> = kotlinx.coroutines.flow.Flow<T>
