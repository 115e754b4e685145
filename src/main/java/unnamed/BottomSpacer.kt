package unnamed

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The gap at the end of a settings list: the design system's bottom spacing. */
@Composable
fun BottomSpacer() {
    Spacer(modifier = Modifier.height(AppTheme.spacing.bottomSpacing))
}
