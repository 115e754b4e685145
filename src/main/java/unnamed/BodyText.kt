/*
 * Draws a paragraph with Material Text, styled by AppTypography.bodyMedium and coloured by default
 * with the theme's primary text colour.
 */
package unnamed

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

/** A paragraph of body text in the app's body style. */
@Composable
fun BodyText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = AppTheme.colors.textPrimary,
    textAlign: TextAlign? = null,
) {
    // A null textAlign leaves alignment to Text's own default.
    Text(text = text, modifier = modifier, color = color, textAlign = textAlign, style = AppTypography.bodyMedium)
}
