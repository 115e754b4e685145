/*
 * Shows a two-button alert dialog whose title, text and button labels come from string resources,
 * handing each button click to the matching caller callback.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun ChangeScheduleDialog(
    onClickLeftButton: () -> Unit,
    onClickRightButton: () -> Unit) {
    PelneTroAlertDialog(
        title = stringResource(id = 2132017240),
        text = stringResource(id = 2132017239),
        leftButtonText = stringResource(id = 2132017519),
        rightButtonText = stringResource(id = 2132017238),
        onLeftClick = onClickLeftButton,
        onRightClick = onClickRightButton
    )
}
