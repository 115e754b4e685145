/*
 * Turns each animated float value into a drag on a DragScope, dragging by how far the value moved
 * since the last frame.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.DragScope
import kotlin.jvm.internal.Ref

internal class AnimateDragHandler(
    private val dragScope: DragScope,
    private val previous: Ref.FloatRef,
) : (Animatable<Float, AnimationVector1D>) -> Unit {
    override fun invoke(animatable: Animatable<Float, AnimationVector1D>) {
        // With a previous value of 10 and a new value of 14, this drags by 4, and the next frame
        // then counts from 14.
        dragScope.dragBy(animatable.value - previous.element)
        previous.element = animatable.value
    }
}
