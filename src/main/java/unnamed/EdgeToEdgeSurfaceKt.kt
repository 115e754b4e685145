/*
 * Draws a Material Surface that fills the screen edge to edge. It tints the status bar with the
 * background color and picks dark or light icons from darkIcons. It pads the content away from
 * system bars and cutouts, while the background color still extends beneath them.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun EdgeToEdgeSurface(
    modifier: Modifier = Modifier,
    darkIcons: Boolean = true,
    backgroundColor: Color = AppTheme.colors.background,
    shape: Shape = RectangleShape,
    color: Color = MaterialTheme.colors.surface,
    contentColor: Color = contentColorFor(color),
    border: BorderStroke? = null,
    elevation: Dp = 0.dp,
    content: @Composable (() -> Unit),
) {
    val systemUiController = rememberSystemUiController()
    // SideEffect runs after each successful composition, so the status bar keeps following the
    // current backgroundColor and darkIcons arguments.
    SideEffect {
        systemUiController.setStatusBarColor(
            color = backgroundColor,
            darkIcons = darkIcons
        )
    }

    // The order inside then matters: background comes before the inset padding, so the color also
    // fills the inset area, while the Surface shape, color, border and content sit inside the
    // padding.
    Surface(
        modifier = modifier.then(
            Modifier
                .background(color = backgroundColor)
                .safeDrawingPadding()
        ),
        shape = shape,
        color = color,
        contentColor = contentColor,
        border = border,
        elevation = elevation,
        content = content,
    )
}
