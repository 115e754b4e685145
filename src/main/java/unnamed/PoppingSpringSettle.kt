/*
 * A suspending step that springs a float value to 1.0 with damping ratio 1 and stiffness 200, so
 * the value settles without overshooting.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope

internal class PoppingSpringSettle(
    private val animatable: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused, and the call suspends until the spring settles.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        animatable.animateTo(
            1.0f,
            animationSpec = spring(
                1.0f,
                200.0f,
            ),
        )
    }
}
