package unnamed

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The small vertical gap between a title and the text under it. */
@Composable
fun TextSpacer() {
    Spacer(Modifier.height(AppTheme.spacing.spacingSmall))
}
