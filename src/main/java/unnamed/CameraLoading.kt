/*
 * Composable that centres a loading indicator and its status message in the area given by the
 * modifier. It draws under a colour scheme that keeps the current theme's background.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

@Composable
public fun CameraLoading(
    modifier: Modifier = Modifier,
    statusMessage: String = stringResource(2132019672)
) {
    // Brand colours with the background taken from the current app theme
    val colorsValue = LocalColors provides ColorSchemeKt2.colorsFor(ProductLine.AUGUST, false).let {
        // The copy keeps every other colour of the scheme and replaces only the material
        // background.
        it.copy(materialColors = it.materialColors.copy(background = AppTheme.colors.background))
    }
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The provider scopes the altered colours to the indicator alone, so content outside
            // this Column keeps the inherited scheme.
            CompositionLocalProvider(colorsValue) {
                LoadingIndicator(message = statusMessage)
            }
        }
    }
}
