/*
 * When a drag ends, snaps the slider's raw position to the nearest tick and calls onDragEnd,
 * animating in a coroutine first if the position is not already on the tick.
 */
package unnamed

import androidx.compose.runtime.MutableState
import com.pelnetro.design.composables.SliderDraggableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SliderSnapHandler(
    private val currentValue: MutableState<Float>,
    private val ticks: List<Float>,
    private val min: Float,
    private val max: Float,
    private val scope: CoroutineScope,
    private val draggableState: SliderDraggableState,
    private val onDragEnd: (() -> Unit)?,
) : (Float) -> Unit {
    override fun invoke(delta: Float) {
        val currentValue = this.currentValue.value
        val target = snapToNearestTick(currentValue, ticks, min, max)
        if (currentValue != target) {
            scope.launch {
                // The delta is passed to the animation along with the start and target values read
                // before launching.
                animateToTargetWrapper(
                    draggableState,
                    currentValue,
                    target,
                    delta,
                )
                // onDragEnd runs only after the animation call returns, inside the same coroutine.
                onDragEnd?.invoke()
            }
        } else {
            // When the position is already on a tick, onDragEnd fires at once, but only if the
            // draggable state reports no drag in progress.
            if (!draggableState.isDragging()) {
                onDragEnd?.invoke()
            }
        }
    }
}
