/*
 * Immutable node of a doubly linked structure whose neighbours are held as untyped references;
 * each with-method returns a changed copy.
 */
package unnamed

// EmptyObject marks a missing previous or next neighbour.
internal class Link<V>(
    val value: V,
    val previous: Any?,
    val next: Any?
) {
    constructor(value: V) : this(value, EmptyObject, EmptyObject)
    constructor(value: V, previous: Any?) : this(value, previous, EmptyObject)

    /**
     * Compares by identity, so a neighbour of null still counts as present.
     */
    fun hasNext(): Boolean = next !== EmptyObject

    fun hasPrevious(): Boolean = previous !== EmptyObject

    fun withNext(next: Any?): Link<V> =
        Link(value, previous, next)

    fun withPrevious(previous: Any?): Link<V> =
        Link(value, previous, next)

    fun withValue(value: V): Link<V> =
        Link(value, previous, next)
}
