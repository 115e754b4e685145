/*
 * Iterates the links of a HeadedLinkedMap by starting at a given key and following each link's
 * next key through the builder's backing map. It lets the caller remove the link most recently
 * returned, and each next call fails fast if the backing map's mod count differs from the one this
 * iterator last recorded.
 */
package unnamed

import java.util.ConcurrentModificationException
import java.util.NoSuchElementException

open class PersistentMapIterator<K, V>(
    private var nextKey: Any?,
    val builder: HeadedLinkedMap<K, V>
) : MutableIterator<Link<V>> {

    var currentKey: Any? = EmptyObject
        private set
    private var expectedModCount: Int = builder.backingMap().getModCount()

    private var visitedCount = 0
    private var canRemove = false

    private fun checkForComodification() {
        if (builder.backingMap().getModCount() != expectedModCount)
            throw ConcurrentModificationException()
    }

    private fun ensureHasNext() {
        if (!hasNext())
            throw NoSuchElementException()
    }

    private fun ensureCanRemove() {
        if (!canRemove)
            throw IllegalStateException()
    }

    /**
     * Iteration ends by counting visited links against the builder's size rather than by
     * inspecting nextKey.
     */
    override fun hasNext() = visitedCount < builder.size

    override fun next(): Link<V> {
        checkForComodification()
        ensureHasNext()
        currentKey = nextKey
        canRemove = true
        visitedCount++
        val link = builder.backingMap().get(nextKey) ?: throw ConcurrentModificationException(
            "Hash code of a key ($nextKey) has changed after it was added to the persistent map."
        )
        @Suppress("UNCHECKED_CAST")
        val linkValue = link as Link<V>
        nextKey = linkValue.getNext()
        return linkValue
    }

    override fun remove() {
        ensureCanRemove()
        builder.remove(currentKey)
        currentKey = null
        canRemove = false
        expectedModCount = builder.backingMap().getModCount()
        // The size has just shrunk by one, so the count drops too, which keeps hasNext aligned.
        visitedCount--
    }

}
