package unnamed

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The design system's default vertical gap between rows, beside SpacersKt's sized spacers. No
 * caller gives a size, so it is the theme's default spacing (AppSpacing.spacingDefault).
 */
@Composable
fun verticalSpacer() {
    Spacer(modifier = Modifier.height(AppTheme.spacing.spacingDefault))
}
