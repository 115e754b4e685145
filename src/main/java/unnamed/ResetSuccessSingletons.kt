/*
 * Holds one shared composable lambda that draws AppTopBar with a title taken from a string
 * resource.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object ResetSuccessSingletons {
    val topBarContent: @Composable () -> Unit = {
        AppTopBar(title = stringResource(2132020455))
    }
}
