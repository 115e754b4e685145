/*
 * Adapts a Compose LazyGridState to the generic LazyDragState drag-and-drop logic by exposing its
 * scroll position, viewport bounds and visible item geometry. Every property reads the grid state
 * when accessed, so values follow the current layout rather than a snapshot. Constructor arguments
 * other than the grid state pass straight to the superclass.
 */
package unnamed

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.foundation.lazy.grid.LazyGridState
import kotlinx.coroutines.CoroutineScope

class LazyGridDragState(
    val gridState: LazyGridState,
    scope: CoroutineScope,
    maxScrollPerFrame: Float,
    onMove: (ItemPosition, ItemPosition) -> Unit,
    canDragOver: ((ItemPosition, ItemPosition) -> Boolean)?,
    onDragEnd: ((startIndex: Int, endIndex: Int) -> Unit)?,
    dragCancelledAnimation: Spacing2
) : LazyDragState<LazyGridItemInfo>(
    scope,
    maxScrollPerFrame,
    onMove,
    canDragOver,
    onDragEnd,
    dragCancelledAnimation
) {
    override val firstVisibleItemIndex: Int get() = gridState.firstVisibleItemIndex
    override val firstVisibleItemScrollOffset: Int get() = gridState.firstVisibleItemScrollOffset
    override val viewportStartOffset: Int get() = gridState.layoutInfo.viewportStartOffset
    override val viewportEndOffset: Int get() = gridState.layoutInfo.viewportEndOffset
    override val visibleItemsInfo: List<LazyGridItemInfo> get() = gridState.layoutInfo.visibleItemsInfo
    /**
     * Item edges come from the item's pixel offset and size, and bottom and right are derived from
     * them, e.g. top 100 and height 40 give bottom 140.
     */
    override val LazyGridItemInfo.left: Int get() = offset.x
    override val LazyGridItemInfo.top: Int get() = offset.y
    override val LazyGridItemInfo.width: Int get() = size.width
    override val LazyGridItemInfo.height: Int get() = size.height
    override val LazyGridItemInfo.bottom: Int get() = top + height
    override val LazyGridItemInfo.right: Int get() = left + width
    override val LazyGridItemInfo.itemIndex: Int get() = index
    override val LazyGridItemInfo.itemKey: Any get() = key
    /**
     * Treated as horizontal whenever the layout orientation is not Vertical.
     */
    override val isVertical: Boolean get() = gridState.layoutInfo.orientation == Orientation.Vertical

    override suspend fun scrollToItem(index: Int, offset: Int) {
        gridState.scrollToItem(index, offset)
    }
}
