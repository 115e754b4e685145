package unnamed

import java.util.ConcurrentModificationException

/**
 * Mutable list iterator over a [PersistentVectorBuilder] that fails fast when the builder
 * is modified other than through this iterator.
 */
internal class PersistentVectorIterator<T>(
    val builder: PersistentVectorBuilder<T>,
    index: Int
) : PersistentVectorBaseIterator<T>(index, builder.size), MutableListIterator<T> {

    /**
     * The inner-most TrieIterator that is supposed to be used for internal iteration,
     * is null if the builder's root buffer is null.
     */
    var trieIterator: TrieIterator<out T>? = null

    /**
     * Modification count of the builder at the time this iterator last synchronized with it.
     */
    var expectedModCount: Int

    /**
     * The last index to which the iterator has been to.
     */
    var lastIteratedIndex = -1

    init {
        // Snapshot builder.e() before building the trie iterator, so later changes made outside
        // this iterator are detected.
        expectedModCount = this.builder.e()
        updateTrieIterator()
    }

    private fun checkForComodification() {
        if (expectedModCount != this.builder.e()) throw ConcurrentModificationException()
    }

    /**
     * After a change made through this iterator, resync size and builder.e(). Clearing
     * lastIteratedIndex means set or remove needs another next() or previous() first.
     */
    private fun resetFromBuilder() {
        size = this.builder.size
        expectedModCount = this.builder.e()
        lastIteratedIndex = -1
        updateTrieIterator()
    }

    override fun add(element: T) {
        checkForComodification()
        builder.add(index, element)
        // The cursor moves past the inserted element. From index 2, the new element lands at 2 and
        // the cursor moves to 3.
        index = index + 1
        resetFromBuilder()
    }

    fun checkCanRemoveOrSet() {
        // Thrown when neither next() nor previous() has run since creation or since the last add
        // or remove.
        if (lastIteratedIndex == -1) throw IllegalStateException()
    }

    /**
     * Ensures the trieIterator is returning values from what the current index of the iterable is.
     */
    fun updateTrieIterator() {
        val root = builder.h()
        // With no root, next() and previous() read the tail list directly.
        if (root == null) {
            trieIterator = null
            return
        }
        val trieSize = trieSizeOf(builder.size)
        // A cursor inside the tail leaves the trie iterator clamped at trieSize.
        val trieIndex = index.coerceAtMost(trieSize)
        val rootShift = builder.j() / 5 + 1

        val lastIterator = trieIterator
        if (lastIterator == null) {
            trieIterator = TrieIterator(root, trieIndex, trieSize, rootShift)
            return
        }
        // Repositions the existing iterator instead of allocating a new one.
        lastIterator.m(root, trieIndex, trieSize, rootShift)
    }

    @Suppress("UNCHECKED_CAST")
    override fun next(): T {
        checkForComodification()
        checkHasNext()
        lastIteratedIndex = index

        val lastIterator = trieIterator
        if (lastIterator == null) {
            val tail = builder.l()
            val tailIndex = index
            index = tailIndex + 1
            return tail[tailIndex] as T
        }

        // trieIterator.hasNext() is false <=> we're pointing to this.builder.tail
        if (lastIterator.hasNext()) {
            index = index + 1
            return lastIterator.next()
        }

        val tail = builder.l()
        val trieIndex = index
        index = trieIndex + 1
        // The tail index is offset by lastIterator.e(). With e() at 32 and index 33, this returns
        // tail[1].
        return tail[trieIndex - lastIterator.e()] as T
    }

    @Suppress("UNCHECKED_CAST")
    override fun previous(): T {
        checkForComodification()
        checkHasPrevious()
        lastIteratedIndex = index - 1

        val lastIterator = trieIterator
        if (lastIterator == null) {
            val tail = builder.l()
            index = index - 1
            return tail[index] as T
        }

        // index > trieIterator.e() <=> we're pointing to this.builder.tail
        if (index > lastIterator.e()) {
            val tail = builder.l()
            index = index - 1
            return tail[index - lastIterator.e()] as T
        }

        index = index - 1
        return lastIterator.previous()
    }

    override fun remove() {
        checkForComodification()
        checkCanRemoveOrSet()
        builder.removeAt(lastIteratedIndex)
        // After next(), the removed element was before the cursor, so the cursor moves back by one
        // (3 becomes 2). After previous(), the two indexes are already equal.
        if (lastIteratedIndex < index) index = lastIteratedIndex
        resetFromBuilder()
    }

    override fun set(element: T) {
        checkForComodification()
        checkCanRemoveOrSet()
        builder.set(lastIteratedIndex, element)
        // Size is unchanged, so only builder.e() and the trie iterator are resynced.
        // lastIteratedIndex is kept, so set or remove may follow.
        expectedModCount = builder.e()
        updateTrieIterator()
    }
}
