/*
 * Reusable view over a window of a backing list. Offset and size start at zero, so the view is
 * empty until setRange is called.
 */
package unnamed

import java.util.RandomAccess

internal class SubList<E>(private val list: List<E>) : AbstractImmutableCollection<E>(), RandomAccess {
    private var offset: Int = 0
    private var _size: Int = 0

    override val size: Int
        get() = _size

    override fun get(index: Int): E {
        checkElementIndex(index, _size)
        return list[offset + index]
    }

    /**
     * setRange(2, 5) sets offset to 2 and size to 3, so get(0) reads list[2].
     */
    fun setRange(fromIndex: Int, toIndex: Int) {
        checkRangeIndexes(fromIndex, toIndex, list.size)
        this.offset = fromIndex
        this._size = toIndex - fromIndex
    }
}
