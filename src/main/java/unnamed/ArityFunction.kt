/*
 * Extends ValueHolder6 and adds an integer arity property for implementers.
 */
package unnamed

interface ArityFunction<R> : ValueHolder6<R> {
    val arity: Int
}
