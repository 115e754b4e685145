package unnamed

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

/** The text of a list item or a picked value, in the app's large body style. */
@Composable
fun ItemText(
    modifier: Modifier = Modifier,
    text: String,
    textAlign: TextAlign? = null,
) {
    Text(text = text, modifier = modifier, color = AppTheme.colors.textPrimary, textAlign = textAlign, style = AppTypography.bodyLarge)
}
