/*
 * Holds one shared composable lambda that draws AppTopBar with a string-resource title.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal object ScanningSingletons {
    val lambda1: @Composable () -> Unit = {
        AppTopBar(stringResource(2132017576))
    }
}
