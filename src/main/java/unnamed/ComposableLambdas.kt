/*
 * Holds one shared composable lambda that draws a PelneTroIcon with the XMARK icon, filling the
 * space its parent gives it.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object ComposableLambdas {
    val composableLambda: @Composable () -> Unit = {
        PelneTroIcon(
            modifier = Modifier.fillMaxSize(),
            icon = IconType.XMARK
        )
    }
}
