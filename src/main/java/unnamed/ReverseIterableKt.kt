/*
 * Iterates a LockNode's children last to first, with a new iterator on each call.
 */
package unnamed

fun LockNode.reversed(): Iterable<LockNode> {
    return object : Iterable<LockNode> {
        override fun iterator(): Iterator<LockNode> = ReversedIterator(this@reversed)
    }
}
