package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Top bar with a left arrow that runs onBack on every tap.
 */
class BackButtonContent(private val onBack: () -> Unit) {
    @Composable
    fun Content() {
        val topBarText = stringResource(id = 2132018138)
        PelneTroTopBar(
            title = topBarText,
            navigationIcon = IconType.ARROW_LEFT.resId,
            onNavigationClick = { onBack() }
        )
    }
}
