package unnamed

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** A label (a section title or a short caption) in the app's label style. */
@Composable
fun LabelText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = AppTheme.colors.textPrimary,
) {
    Text(text = text, modifier = modifier, color = color, style = AppTypography.labelLargeEmphasized)
}
