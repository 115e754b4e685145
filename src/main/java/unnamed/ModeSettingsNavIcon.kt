/*
 * Renders a top app bar with the given title and a left-arrow icon that calls onBack.
 */
package unnamed

import androidx.compose.runtime.Composable

public final class ModeSettingsNavIcon(private val title: String, private val onBack: Function0<Unit>) {
    @Composable
    fun Content() {
        AppTopBar(title = title, navIconRes = AppIcon.ARROW_LEFT.resId, onNavClick = onBack)
    }
}
