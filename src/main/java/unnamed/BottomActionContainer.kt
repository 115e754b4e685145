/*
 * Stacks the caller's bottom actions in a full-width column, inset by the theme's horizontal and
 * vertical padding.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Holds a screen's bottom actions, padded from the edges. */
@Composable
fun BottomActionContainer(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // The caller's modifier comes first, so any padding or size it sets lies outside the theme's
    // padding.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = AppTheme.dimensions.horizontalPadding, vertical = AppTheme.dimensions.verticalPadding),
    ) {
        content()
    }
}
