/*
 * Holds a composable lambda that draws an app top bar titled from a string resource.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object ConnectionTypeSingletons {
    val composableLambda: @Composable () -> Unit = {
        AppTopBar(stringResource(2132020864))
    }
}
