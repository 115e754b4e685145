/*
 * Keeps items in an array ordered as a binary min-heap, where each item's parent points back to
 * the heap and its index tracks its slot, so remove can find an item without searching. insert
 * appends at the end and sifts up, removeAt moves the last item into the hole and sifts it up or
 * down, and swap keeps both indexes in step. The count lives in a volatile field read and written
 * through a shared atomic field updater. poll and remove lock the heap, while insert, peek and the
 * sift methods take no lock.
 */
package unnamed

import java.util.Arrays
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

// Min-heap whose items keep track of their own heap and position
open class BinaryHeap<T> where T : IndexedItem, T : Comparable<T> {
    @Volatile
    private var _size: Int = 0
    var items: Array<T?>? = null

    val size: Int
        get() = SIZE_UPDATER.get(this)

    fun setSize(size: Int) {
        SIZE_UPDATER.set(this, size)
    }

    fun insert(item: T) {
        item.parent = this
        val items = ensureCapacity()
        val i = size
        // The count grows before the slot is filled, so size already covers the new item when
        // siftUp runs.
        setSize(i + 1)
        items[i] = item
        item.index = i
        siftUp(i)
    }

    fun peek(): T? {
        return items?.get(0)
    }

    fun isEmpty(): Boolean {
        return size == 0
    }

    @Synchronized
    fun peekSynchronized(): T? {
        return peek()
    }


    // Allocates the backing array lazily and doubles it when full
    @PublishedApi
    internal fun ensureCapacity(): Array<T?> {
        var arr = items
        if (arr == null) {
            @Suppress("UNCHECKED_CAST")
            val new = arrayOfNulls<IndexedItem>(4) as Array<T?>
            items = new
            return new
        } else if (size >= arr.size) {
            // The new length is twice the current count, so a full 4-slot array becomes 8 slots.
            arr = Arrays.copyOf(arr, size * 2)!!
            items = arr
            return arr
        }
        return arr
    }


    fun remove(item: T): Boolean {
        synchronized(this) {
            // removeAt clears parent, so an item that was already removed or never inserted makes
            // this return false without touching the array.
            if (item.parent == null) {
                return false
            }
            removeAt(item.index)
        }
        return true
    }


    protected fun removeAt(index: Int): T {
        val items = items!!
        // Example with 5 items and index 1: the count drops to 4, slot 4 moves into slot 1, and
        // that item either goes up past its parent at slot 0 or sifts down.
        setSize(size - 1)
        if (index < size) {
            swap(index, size)
            // Parent of slot i is (i - 1) / 2, so slots 1 and 2 both map to slot 0.
            val pi = (index - 1) / 2
            if (index > 0 && items[index]!! < items[pi]!!) {
                swap(index, pi)
                siftUp(pi)
            } else {
                siftDown(index)
            }
        }
        // After the swap the removed item sits in the old last slot, which is now past size; it is
        // detached and the slot nulled.
        return items[size]!!.apply {
            parent = null
            this.index = -1
            items[size] = null
        }
    }

    fun poll(): T? = synchronized(this) { if (size > 0) removeAt(0) else null }

    private fun siftDown(i: Int) {
        var index = i
        while (true) {
            val l = 2 * index + 1
            if (l >= size) {
                break
            }
            val items = items!!
            val r = l + 1
            // Picks the smaller child; on a tie the left child is used.
            val next = if (r < size && items[r]!! < items[l]!!) r else l
            if (items[index]!! > items[next]!!) {
                swap(index, next)
                index = next
            } else {
                break
            }
        }
    }


    fun siftUp(i: Int) {
        var index = i
        while (index > 0) {
            val items = items!!
            val p = (index - 1) / 2
            if (items[p]!! > items[index]!!) {
                swap(index, p)
                index = p
            } else {
                break
            }
        }
    }

    fun swap(a: Int, b: Int) {
        val items = items!!
        val atB: T = items[b]!!
        val atA: T = items[a]!!
        items[a] = atB
        items[b] = atA
        atB.index = a
        atA.index = b
    }

    companion object {
        /**
         * The updater finds the field by the string "_size", so renaming that field breaks class
         * initialisation.
         */
        val SIZE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(BinaryHeap::class.java, "_size")
    }
}
