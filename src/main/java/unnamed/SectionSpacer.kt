package unnamed

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The vertical gap between two sections of a settings list. */
@Composable
fun SectionSpacer() {
    Spacer(modifier = Modifier.height(AppTheme.spacing.sectionSpacing))
}
