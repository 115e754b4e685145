/*
 * Interface that joins a read-only Set with MutableCollectionSet and adds no members of its own.
 */
package unnamed

interface ExtendedSet<E> : Set<E>, MutableCollectionSet<E>
