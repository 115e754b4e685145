/*
 * A suspending step that can be used as a coroutine block. It animates a float value linearly up
 * to 1.0 over the given duration, starting after the given delay.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

internal class PoppingSpringScaleUp(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val duration: Int,
    private val delay: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused, and the call suspends until the tween finishes.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        animatable.animateTo(
            1.0f,
            animationSpec = tween(
                duration,
                delay,
                LinearEasing,
            ),
        )
    }
}
