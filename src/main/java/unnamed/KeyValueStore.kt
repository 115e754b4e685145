/*
 * Declares an empty generic interface with two type parameters, T and V.
 */
package unnamed

interface KeyValueStore<T, V>
