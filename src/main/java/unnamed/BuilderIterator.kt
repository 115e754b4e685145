/*
 * Iterates the elements of a set builder while allowing removal. Each call to next records the
 * element it returned. remove deletes that element through the builder and then takes the map's
 * modification count again.
 */
package unnamed

import java.util.ConcurrentModificationException

internal class BuilderIterator<E>(builder: PersistentHashSetBuilder<E>) :
    BaseBuilderIterator<E>(builder.firstElement, builder.hashMap), MutableIterator<E> {

    private val builder: PersistentHashSetBuilder<E> =  builder

    private var lastReturned: E? = null
    private var canRemove = false
    /**
     * This is a snapshot of the builder map's modCount. If the map changes without going through
     * this iterator's remove, next throws.
     */
    private var expectedModCount: Int  = builder.hashMap.modCount

    private fun checkForComodification() {
        if (builder.hashMap.modCount != expectedModCount) {
            throw ConcurrentModificationException()
        }
    }

    private fun checkCanRemove() {
        if (!canRemove) {
            throw IllegalStateException()
        }
    }

    override fun next(): E {
        checkForComodification()
        return super.next().also {
            lastReturned = it
            canRemove = true
        }
    }

    override fun remove() {
        checkCanRemove()
        builder.remove(lastReturned as E)
        lastReturned = null
        canRemove = false
        // The count is read after the builder's own removal, so this iterator's own deletion is
        // not reported later as a concurrent change.
        expectedModCount = builder.hashMap.modCount
        decrementCount(count() - 1)
    }
}
