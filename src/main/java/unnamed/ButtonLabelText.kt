/*
 * Draws a button label as Material Text in the theme's dialog action style.
 */
package unnamed

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow

/** A button's label, in the style of the app's dialog action buttons. */
@Composable
fun buttonLabelText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = AppTheme.colors.textColor,
    maxLines: Int = Int.MAX_VALUE,
) {
    // maxLines is unlimited by default, so the text wraps freely; a caller that sets a limit gets
    // an ellipsis where the text is cut.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
        style = AppTheme.typography.dialogAction,
    )
}
