package unnamed

// Walks the node's children from index 0 up to count - 1
class ReversedIterator(private val node: LockNode) : Iterator<LockNode> {
    private var index = node.getCount()

    /**
     * With count 3, index goes 3, 2, 1 and children 0, 1, 2 are returned.
     */
    override fun next() = node.getChild(node.getCount() - index--)

    override fun hasNext(): Boolean = index > 0
}
