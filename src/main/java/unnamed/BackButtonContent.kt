/*
 * Renders a top app bar with a title from a string resource and a left-arrow navigation icon whose
 * click runs the supplied back callback.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

class BackButtonContent(private val onBack: () -> Unit) {
    @Composable
    fun Content() {
        val topBarText = stringResource(id = 2132018138)
        AppTopBar(
            title = topBarText,
            navIconRes = IconType.ARROW_LEFT.resId,
            onNavClick = { onBack() }
        )
    }
}
