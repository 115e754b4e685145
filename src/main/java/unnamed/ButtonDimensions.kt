package unnamed

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The minimum sizes and icon padding of the app's buttons, by [ButtonSize]. */
object ButtonDimensions {
    fun mediumMinHeight(): Dp = 48.dp

    fun mediumMinWidth(): Dp = 48.dp

    fun smallMinHeight(): Dp = 32.dp

    fun smallMinWidth(): Dp = 32.dp

    fun roundMinHeight(): Dp = 56.dp

    fun roundMinWidth(): Dp = 56.dp

    fun iconPadding(): Dp = 12.dp
}
