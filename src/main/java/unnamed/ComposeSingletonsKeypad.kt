/*
 * Holds one reusable composable that shows the top bar with a string resource.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object ComposeSingletonsKeypad {
    val title: @Composable () -> Unit = {
        AppTopBar(stringResource(2132017580))
    }
}
