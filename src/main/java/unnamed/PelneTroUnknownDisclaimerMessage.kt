package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The note shown where a schedule is not known (BasicAccessControlScreen): [message] in the secondary text colour. */
@Composable
fun PelneTroUnknownDisclaimerMessage(message: String) {
    BodyText(
        modifier = Modifier.padding(horizontal = AppTheme.spacing.horizontalPadding, vertical = AppTheme.spacing.small),
        text = message,
        color = AppTheme.colors.textSecondary,
    )
}
