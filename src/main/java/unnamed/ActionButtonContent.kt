/*
 * Renders the save button for the device location screen, passing the caller's enabled flag and
 * click handler straight to primaryButton.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

class ActionButtonContent(
    private val isEnabled: Boolean,
    private val onClick: () -> Unit
) {
    @Composable
    fun Content() {
        primaryButton(

            text = stringResource(
                R.string.device_location_save_button
            ),
            enabled = isEnabled,
            onClick = onClick
        )
    }

}
