package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * A list section's header row: the section's [headerIcon] and [headerText], and at the end the
 * [actionIcon] button calling [onActionClick] (e.g. the plus that adds to the section).
 */
@Composable
fun SectionHeader(
    modifier: Modifier = Modifier,
    headerText: String,
    headerIcon: AppIcon? = null,
    actionIcon: AppIcon? = null,
    onActionClick: () -> Unit = {},
) {
    Row(
        modifier = modifier.fillMaxWidth().padding(start = AppTheme.spacing.medium),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppTheme.spacing.small),
    ) {
        headerIcon?.let { PelneTroIcon(icon = it, tint = AppTheme.colors.onSurface) }
        TextLabel.title(modifier = Modifier.weight(1f), text = headerText)
        actionIcon?.let {
            IconButton(onClick = onActionClick) {
                PelneTroIcon(icon = it, tint = AppTheme.colors.onSurface)
            }
        }
    }
}
