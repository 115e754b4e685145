package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

internal abstract class ConcurrentListNode<N : ConcurrentListNode<N>>(prev: N?) {
    /**
     * Holds a node, null while this node is the tail, or the removed marker. The marker can only
     * replace null, so only a tail can be marked.
     */
    @Volatile private var `_next$volatile`: Any? = null // Node | removed marker
    @Volatile private var `_prev$volatile`: Any? = prev // Node or null

    private val nextRaw get() = NEXT_UPDATER.get(this)
    val prev get() = PREV_UPDATER.get(this) as N?

    // Returns NULL for tail only
    val next: N?
        get() {
            val value = nextRaw
            // A marked node still reads as a tail.
            return if (value === removed) null else value as N?
        }

    fun clearPrev() {
        PREV_UPDATER.set(this, null)
    }

    /**
     * Finds previous alive node by walking previous on prev
     * Used by remove()
     */
    fun findPrevAlive(): N? {
        var node = prev
        while (node != null && node.isRemoved) node = PREV_UPDATER.get(node) as N?
        return node
    }

    /**
     * Finds next alive node by walking next on next, stopping at the last node of the list.
     */
    fun findLastAlive(): N {
        // Throws on the tail; remove() returns early for it. The walk stops at the last node even
        // if that node is removed.
        var node = next!!
        while (node.isRemoved) node = node.next ?: break
        return node
    }

    /**
     * @return true if this node is the tail of the list.
     */
    val isTail: Boolean get() = next == null

    /**
     * @return true if this node is retired from the list.
     */
    abstract val isRemoved: Boolean

    /**
     * Tries to set the link to next node to the removed marker.
     * @return true if the link was not set before.
     */
    fun tryMarkRemoved(): Boolean = NEXT_UPDATER.compareAndSet(this, null, removed)

    /**
     * Sets link to next node if it is currently not set.
     */
    fun setNextIfAbsent(value: N): Boolean = NEXT_UPDATER.compareAndSet(this, null, value)

    /**
     * Removes node from the list.
     */
    fun remove() {
        if (isTail) return // nothing to do for the tail
        do {
            val prevAlive = findPrevAlive()
            val nextAlive = findLastAlive()
            // Link nextAlive back to prevAlive, unless its prev link was already cleared
            while (true) {
                val oldPrev = PREV_UPDATER.get(nextAlive)
                // A cleared prev link stays null; otherwise it points at prevAlive. The loop
                // retries if another thread changed it meanwhile.
                if (PREV_UPDATER.compareAndSet(nextAlive, oldPrev, if (oldPrev == null) null else prevAlive)) break
            }
            // With no live predecessor, only the backward link is updated.
            if (prevAlive != null) NEXT_UPDATER.set(prevAlive, nextAlive)
            // Retry while either neighbour got removed in the meantime
        } while (nextAlive.isRemoved && !nextAlive.isTail || prevAlive != null && prevAlive.isRemoved)
    }

    internal companion object {
        /**
         * These updaters find the fields by name, so renaming either field breaks class
         * initialisation.
         */
        @JvmStatic val NEXT_UPDATER: AtomicReferenceFieldUpdater<ConcurrentListNode<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(
                ConcurrentListNode::class.java, Any::class.java, "_next\$volatile"
            )

        @JvmStatic val PREV_UPDATER: AtomicReferenceFieldUpdater<ConcurrentListNode<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(
                ConcurrentListNode::class.java, Any::class.java, "_prev\$volatile"
            )
    }
}
