/*
 * Adds a pointer-input modifier that waits for a first down on each gesture. After a long press it
 * posts a StartDragEvent with that pointer's id to the state's drag events.
 */
package unnamed

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

fun Modifier.detectReorderAfterLongPress(state: ReorderState<*>): Modifier = this.then(
    Modifier.pointerInput(Unit) {
        forEachGesture {
            // requireUnconsumed = false lets the press count even when a child has already
            // consumed it.
            val change1 = awaitPointerEventScope { awaitFirstDown(requireUnconsumed = false) }

            LongPressGestures.awaitLongPress(this@pointerInput, change1)
                .takeIf { it != null }?.also { state.dragEvents().post(StartDragEvent(change1.id)) }
        }
    }
)
