/*
 * Declares an empty abstract base whose only content is its type parameter T.
 */
package unnamed

abstract class GenericHolder<T>
