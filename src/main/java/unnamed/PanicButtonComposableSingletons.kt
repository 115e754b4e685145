/*
 * Holds a stored composable lambda drawing an AppTopBar titled from a string resource.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object PanicButtonComposableSingletons {
    val topBar: @Composable () -> Unit = {
        AppTopBar(stringResource(2132020483))
    }
}
