/*
 * Draws the screen's top app bar with a left-arrow navigation icon that invokes the back callback.
 */
package unnamed

import androidx.compose.runtime.Composable

internal class BackArrowButton(
    private val title: String,
    private val onBack: () -> Unit
) {
    @Composable
    fun content() {
        AppTopBar(
            title,
            IconType.ARROW_LEFT.resId,
            onNavClick = onBack
        )
    }
}
