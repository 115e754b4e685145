/*
 * Shows a two-button alert with the cancel_warning text, and the title defaults to a string
 * resource. The left button (yes) runs onClickLeftButton and the right button (no) runs
 * onClickRightButton; both use the theme's primary text color.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun ChangesNotSavedDialog(
    title: String = stringResource(id = R.string.devappcolor_title),
    onClickLeftButton: () -> Unit,
    onClickRightButton: () -> Unit,
) {
    PelneTroAlertDialog(
        title = title,
        text = stringResource(id = R.string.cancel_warning),
        leftButtonText = stringResource(id = R.string.yes),
        rightButtonText = stringResource(id = R.string.no),
        leftColor = AppTheme.colors.primaryText,
        rightColor = AppTheme.colors.primaryText,
        onLeftClick = onClickLeftButton,
        onRightClick = onClickRightButton,
    )
}
