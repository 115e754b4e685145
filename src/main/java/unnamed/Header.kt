package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * A page header: [title] in the [size]'s style with the optional [subtitle] below, and, when given,
 * the [icon] button at the end calling [onClick] (e.g. "view all"). Same spacing as sectionHeader.
 */
@Composable
fun Header(
    title: String,
    subtitle: String? = null,
    icon: AppIcon? = null,
    size: SectionSize = SectionSize.SMALL,
    onClick: () -> Unit = {},
) {
    val topPadding = when (size) {
        SectionSize.SMALL -> AppTheme.spacing.small
        SectionSize.MEDIUM -> AppTheme.spacing.medium
    }
    Row(
        modifier = Modifier
            .background(AppTheme.colors.surface)
            .padding(horizontal = AppTheme.spacing.medium)
            .padding(top = topPadding, bottom = AppTheme.spacing.large),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            when (size) {
                SectionSize.SMALL -> TextLabel.headerSmallText(text = title)
                SectionSize.MEDIUM -> TextLabel.headerMediumText(text = title)
            }
            if (subtitle != null) {
                TextLabel.subtitle(text = subtitle)
            }
        }
        if (icon != null) {
            IconButton(onClick = onClick) {
                PelneTroIcon(icon = icon, tint = AppTheme.colors.onSurface)
            }
        }
    }
}
