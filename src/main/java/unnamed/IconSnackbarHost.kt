/*
 * Draws the host's current snackbar as a padded Snackbar holding a row of the optional icon and
 * the message text.
 */
package unnamed

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** A snackbar host whose snackbars show [icon] (when given) before the message. */
@Composable
fun IconSnackbarHost(
    modifier: Modifier = Modifier,
    hostState: SnackbarHostState,
    icon: AppIcon?,
) {
    // The host calls this lambda with the data of the snackbar it is showing, taken from
    // hostState.
    SnackbarHost(hostState = hostState, modifier = modifier) { data ->
        Snackbar(modifier = Modifier.padding(AppTheme.dimensions.horizontalPadding)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Without an icon the message starts at the row's start; with one, the horizontal
                // padding separates them.
                icon?.let { PelneTroIcon(Modifier.padding(end = AppTheme.dimensions.horizontalPadding), it) }
                Text(text = data.message)
            }
        }
    }
}
