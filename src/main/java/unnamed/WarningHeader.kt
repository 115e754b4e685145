/*
 * Lays out one padded row with large outer padding and medium gaps between children, vertically
 * centred, so the warning-tinted triangle icon and the title line up on their middles.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

/** The warning heading above a warning screen's body text: the warning icon and title. */
@Composable
fun WarningHeader() {
    Row(
        modifier = Modifier.padding(AppTheme.spacing.large),
        horizontalArrangement = Arrangement.spacedBy(AppTheme.spacing.medium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PelneTroIcon(icon = AppIcon.EXCLAMATION_TRIANGLE, tint = AppTheme.colors.warningContent)
        // stringResource reads the title in the current resource configuration, so it follows the
        // device language.
        TextLabel.headerMediumText(text = stringResource(R.string.warning_title))
    }
}
