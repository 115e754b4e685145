package unnamed

import androidx.annotation.StringRes
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

/** A list row's text given as a string resource, in the style of [ItemText]. */
@Composable
fun ResourceText(
    modifier: Modifier = Modifier,
    @StringRes textId: Int,
    color: Color = AppTheme.colors.textPrimary,
) {
    Text(text = stringResource(textId), modifier = modifier, color = color, style = AppTypography.bodyLarge)
}
