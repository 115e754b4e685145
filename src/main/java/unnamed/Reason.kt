/*
 * Wraps one read-only value; since it is not a data class, equality is by reference.
 */
package unnamed

class Reason<T>(val value: T) {
}
