/*
 * Handles a press on the slider track: it moves the thumb to the pressed point through the
 * draggable state, emits a Press, and after release or cancellation emits the matching Release or
 * Cancel.
 */
package unnamed

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import java.util.concurrent.CancellationException

internal class SliderPressGesture(
    private val draggableState: DraggableState,
    private val interactionSource: MutableInteractionSource,
    private val onValueChange: State<(Float) -> Unit>,
    private val reverseDirection: Boolean,
    private val width: Float,
    private val rawValue: State<Float>,
) {
    suspend fun invoke(
        pressScope: PressGestureScope,
        offset: Offset,
    ) {
        // Dragging by the gap between the touch and the current raw position puts the thumb under
        // the touch; reverseDirection mirrors x, so a width of 200 and an x of 50 target 150.
        draggableState.drag(MutatePriority.UserInput) {
            if (reverseDirection) {
                dragBy(width - offset.x - rawValue.value)
            } else {
                dragBy(offset.x - rawValue.value)
            }
        }
        val interaction = PressInteraction.Press(offset)
        interactionSource.emit(interaction)
        val finishInteraction =
            try {
                // Whether the release succeeds or fails, the callback then gets 0f; a cancellation
                // exception skips that call and yields Cancel.
                val success = pressScope.tryAwaitRelease()
                onValueChange.value(0f)
                if (success) PressInteraction.Release(interaction) else PressInteraction.Cancel(interaction)
            } catch (e: CancellationException) {
                PressInteraction.Cancel(interaction)
            }
        // Emitting the matching finish lets collectors such as InteractionCollector drop the
        // earlier Press.
        interactionSource.emit(finishInteraction)
    }
}
