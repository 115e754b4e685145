/*
 * Holds a click callback and, when composed, shows a secondaryButton whose text is read from a
 * string resource.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Encapsulates secondary button content composable.
 */
class ReskinActionButtonContent(
    private val onClick: () -> Unit,
) {
    @Composable
    fun composeButton() {
        secondaryButton(
            text = stringResource(R.string.viewfinder_call_action_chip_text),
            onClick = onClick,
        )
    }
}
