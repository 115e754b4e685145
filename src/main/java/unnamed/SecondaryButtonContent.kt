/*
 * Renders the button labelled by device_location_cancel_button, forwarding the caller's click
 * handler to secondaryButton; it carries no enabled state.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

class SecondaryButtonContent(
    private val onClick: () -> Unit
) {
    @Composable
    fun Content() {
        secondaryButton(

            text = stringResource(
                R.string.device_location_cancel_button
            ),
            onClick = onClick
        )
    }

}
