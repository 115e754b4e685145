package unnamed

/**
 * Wraps the IntArray without boxing and exposes it as a read-only Collection of EndpointId. The
 * array is held as given, so later writes to it show through.
 */
@JvmInline
internal value class ReadOnlyUIntArray(
    val storage: IntArray
) : Collection<EndpointId> {

    override val size: Int
        get() = storageSize(storage)

    override fun contains(element: EndpointId): Boolean {
        // Unwraps to the raw Int so the search runs on the primitive array.
        val element = element.value
        return containsUInt(element)
    }

    override fun containsAll(elements: Collection<EndpointId>): Boolean {
        return storageContainsAll(storage, elements)
    }

    override fun isEmpty(): Boolean {
        return isStorageEmpty(storage)
    }

    override fun iterator(): Iterator<EndpointId> {
        return storageIterator(storage)
    }

    override fun toString(): String {
        return storageToString(storage)
    }

    /**
     * Reads the backing array directly, so writes made during iteration are seen.
     */
    private class ReadOnlyUIntArrayIterator(
        private val array: IntArray
    ) : Iterator<EndpointId> {
        private var index: Int = 0

        override fun hasNext(): Boolean {
            return index < array.size
        }

        override fun next(): EndpointId {
            return EndpointId(nextUInt())
        }

        public fun nextUInt(): Int {
            // Throws once every element is consumed, as the Iterator contract requires. The
            // message carries the failing index.
            if (index >= array.size) throw NoSuchElementException(index.toString())
            return array[index++]
        }

    }

    companion object {
        /**
         * Returns `true` if this array contains the specified [element].
         */
        fun storageContainsValue(storage: IntArray, element: Int): Boolean = storage.contains(element)

        /**
         * Returns `true` if all elements in the specified [elements] collection are contained in this array.
         */
        fun storageContainsAll(storage: IntArray, elements: Collection<EndpointId>): Boolean {
            val iter = elements.iterator()

            while (iter.hasNext()) {
                // Elements may come from untyped callers, so check the type before unwrapping
                val endpointId: Any? = iter.next()
                // Stops at the first element that is not an EndpointId or is absent. An empty
                // collection returns true.
                if (endpointId !is EndpointId || !storageContainsValue(storage, endpointId.value)) return false
            }

            return true
        }

        /**
         * Returns the number of elements in this array.
         */
        fun storageSize(storage: IntArray)
            = storage.size

        /**
         * Returns `true` if this array is empty.
         */
        fun isStorageEmpty(storage: IntArray)
            = storage.isEmpty()

        /**
         * Returns an iterator to iterate over the elements of this collection.
         */
        fun storageIterator(storage: IntArray): Iterator<EndpointId>
            = ReadOnlyUIntArrayIterator(storage)

        /**
         * Returns a string representation of the object.
         */
        fun storageToString(storage: IntArray): String
            = "UIntArray(storage=${storage.contentToString()})"
    }

    private fun containsUInt(element: Int): Boolean {
        return storageContainsValue(storage, element)
    }
}
