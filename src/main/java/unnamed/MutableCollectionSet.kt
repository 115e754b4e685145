/*
 * Declares a read-only collection type that adds no members beyond Collection.
 */
package unnamed

interface MutableCollectionSet<E> : Collection<E>
