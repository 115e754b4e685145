/*
 * Holds a click callback and, when composed, shows a primaryButton whose text is read from a
 * string resource.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Encapsulates text button content composable.
 */
class ReskinTextButtonContent(
    private val onClick: () -> Unit,
) {
    @Composable
    fun composeButton() {
        primaryButton(
            text = stringResource(R.string.viewfinder_without_detect_text_button_text),
            onClick = onClick,
        )
    }
}
