package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * A section of a user's profile: a title, an optional subtitle, its entries, and whether it offers
 * to add more access.
 */
data class AccessSection(
    val title: String,
    val showAddButton: Boolean = true,
    val subtitle: String? = null,
    val entries: List<AccessEntry>,
)

/** Draws a profile section: its header with an add icon when [icon] is given, then [content]. */
@Composable
fun AccessSectionCard(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    icon: AppIcon? = null,
    onAddClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = AppTheme.dimensions.horizontalPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(text = title, style = AppTypography.titleMedium, color = AppTheme.colors.textPrimary)
                subtitle?.let { Text(text = it, style = AppTypography.bodySmall, color = AppTheme.colors.textSecondary) }
            }
            icon?.let {
                AppIcon(modifier = Modifier.size(AppTheme.dimensions.iconSize).clickable(onClick = onAddClick), icon = it)
            }
        }
        content()
    }
}

/** One entry of a profile section, drawn as its list item. */
@Composable
fun AccessEntryRow(entry: AccessEntry) {
    entry.ListItemOf()
}
