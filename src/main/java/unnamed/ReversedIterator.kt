package unnamed

// Walks the node's children from index count - 1 down to 0
class ReversedIterator(private val node: LockNode) : Iterator<LockNode> {
    private var index = node.getCount()

    /**
     * With count 3, index goes 3, 2, 1 and children 2, 1, 0 are returned.
     */
    override fun next() = node.getChild(--index)

    override fun hasNext(): Boolean = index > 0
}
