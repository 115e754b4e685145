/*
 * Ignores each list of visible grid items it receives and only calls dragBy(0, 0) on the drag
 * state.
 */
package unnamed

import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import kotlinx.coroutines.flow.FlowCollector

class GridItemsCollector(private val dragState: LazyGridDragState) : FlowCollector<List<LazyGridItemInfo>> {

    override suspend fun emit(value: List<LazyGridItemInfo>) {
        dragState.dragBy(0, 0)
    }
}
