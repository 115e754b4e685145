package unnamed

/**
 * Declares nothing beyond Collection, so only read access is exposed.
 */
internal interface MutableCollectionSet<E> : Collection<E>
