/*
 * Walks a trie depth-first with one BaseIterator per depth in path, where index marks the level
 * that holds the current entry. The constructor moves to the first entry, and each next() takes
 * that element and then calls advance. When no level yields an entry, hasMore becomes false and
 * next throws NoSuchElementException.
 */
package unnamed

abstract class TrieIterator<K, V, T>(
    node: Node<K, V>,
    val path: Array<BaseIterator<K, V, T>>,
) : Iterator<T> {
    internal var index: Int = 0
    private var hasMore: Boolean = true

    fun ensureHasNext() {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
    }

    fun currentKey(): K {
        ensureHasNext()
        return path[index].key()
    }

    // Moves [index] to the next path level that has a key, or ends the iteration.
    fun advance() {
        if (path[index].isEnd()) {
            return
        }
        // Climbs from the current depth toward the root until some level reaches an entry.
        for (i in index downTo 0) {
            var leafPosition = findLeafIndex(i)
            if (leafPosition == -1 && path[i].hasChildren()) {
                path[i].moveToNext()
                leafPosition = findLeafIndex(i)
            }
            if (leafPosition != -1) {
                index = leafPosition
                return
            }
            if (i > 0) {
                path[i - 1].moveToNext()
            }
            path[i].reset(Node.EMPTY.buffer, 0)
        }
        hasMore = false
    }

    fun findLeafIndex(pathIndex: Int): Int =
        when {
            path[pathIndex].isEnd() -> pathIndex
            path[pathIndex].hasChildren() -> {
                val child = path[pathIndex].node()
                // At depth six the child's whole buffer is handed down; at other depths only its
                // first nodeCount * 2 slots are.
                if (pathIndex == 6) {
                    path[pathIndex + 1].reset(child.buffer, child.buffer.size)
                } else {
                    path[pathIndex + 1].reset(child.buffer, child.nodeCount * 2)
                }

                findLeafIndex(pathIndex = pathIndex + 1)
            }

            else -> -1
        }

    init {
        path[0].reset(node.buffer, node.nodeCount * 2)
        index = 0
        advance()
    }

    override fun hasNext(): Boolean = hasMore

    override fun next(): T {
        ensureHasNext()
        val result = path[index].next()
        advance()
        return result
    }
}
