package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * A list row with a large leading device icon and up to three lines: the name, then its location
 * and status (the alarm sensor lists: bypass sensors, sensors).
 */
@Composable
fun PelneTroLargeIconListItem(
    text: String,
    secondaryText: String? = null,
    tertiaryText: String? = null,
    iconResource: IconType,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppTheme.spacing.horizontalPadding, vertical = AppTheme.spacing.small),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppTheme.spacing.iconSpacing),
    ) {
        ListItemIcon(modifier = Modifier.size(AppTheme.spacing.size40), painter = iconResource.painterResource, contentDescription = null)
        Column {
            TextLabel.title(text = text)
            if (secondaryText != null) BodyText(text = secondaryText, color = AppTheme.colors.textSecondary)
            if (tertiaryText != null) BodyText(text = tertiaryText, color = AppTheme.colors.textSecondary)
        }
    }
}
