/*
 * Creates and remembers a LazyGridDragState for a grid, then starts two coroutines for it. One
 * sends each visible-items emission to GridItemsCollector. The other applies each auto-scroll
 * distance it receives to the grid.
 */
package unnamed

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun rememberReorderableLazyGridState(
    onMove: (ItemPosition, ItemPosition) -> Unit,
    state: LazyGridState = rememberLazyGridState(),
    canDragOver: ((draggedOver: ItemPosition, dragging: ItemPosition) -> Boolean)? = null,
    onDragEnd: ((startIndex: Int, endIndex: Int) -> Unit)? = null,
    autoScrollThreshold: Dp = 20.dp,
    dragReleaseAnimation: DragReleaseAnimation = DefaultDragReleaseAnimation()
): LazyGridDragState {
    val scope = rememberCoroutineScope()
    // The threshold is converted to pixels with the current density, but it only reaches a drag
    // state when one is created.
    val autoScrollThresholdPx = with(LocalDensity.current) { autoScrollThreshold.toPx() }
    // Keyed on state alone, so lambdas or settings passed in later compositions do not reach an
    // existing drag state.
    val dragState = remember(state) {
        LazyGridDragState(
            state,
            scope,
            autoScrollThresholdPx,
            onMove,
            canDragOver,
            onDragEnd,
            dragReleaseAnimation
        )
    }
    LaunchedEffect(dragState) {
        dragState
            .itemsVisibleFlow()
            .collect(GridItemsCollector(dragState))
    }
    LaunchedEffect(dragState, state) {
        // Runs until the effect is cancelled by leaving composition or by a key change; receive
        // suspends until the next distance arrives.
        while (true) {
            val diff = dragState.autoScrollDistanceFlow().receive()
            state.scrollBy(diff)
        }
    }
    return dragState
}
