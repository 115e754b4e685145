/*
 * Shows a one-button alert dialog whose title and text come from the existing-PIN-code string
 * resources, and its OK button runs onClick.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R

@Composable
fun CodeAlreadyExistDialog(onClick: () -> Unit) {
    PelneTroAlertDialog(
        title = stringResource(R.string.pin_code_already_existed),
        text = stringResource(R.string.pin_code_already_existed_content),
        rightButtonText = stringResource(R.string.button_ok),
        onRightClick = onClick
    )
}
