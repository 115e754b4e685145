package unnamed

/**
 * An item that can be stored in a [BinaryHeap] and keeps track of where it is stored.
 */
interface IndexedItem {
    /**
     * The heap this item is stored in.
     */
    var parent: BinaryHeap<*>

    /**
     * The index of this item within [parent].
     */
    var index: Int
}
