package unnamed

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.rememberAsyncImagePainter
import com.bradalia.luna.ui.accessControl.model.UserItem

/**
 * A user's row in the access lists: the avatar ([prefix], or [contentDescription], the initial, in a
 * circle while there is no photo), the name and an optional subtitle and helper line, an optional
 * pill (role or "expired") and the action icon; a tap calls [onClick].
 */
@Composable
fun UserListItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    contentDescription: String,
    prefix: Painter? = null,
    pillText: String? = null,
    helperText: String? = null,
    @DrawableRes actionIcon: Int? = null,
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(horizontal = AppTheme.spacing.horizontalPadding, vertical = AppTheme.spacing.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (prefix != null) {
            Image(prefix, contentDescription, Modifier.size(AppTheme.spacing.size40).clip(CircleShape), contentScale = ContentScale.Crop)
        } else {
            CircleBackground(Modifier.size(AppTheme.spacing.size40), highlighted = false) {
                Text(text = contentDescription, style = AppTypography.bodyLarge, color = AppTheme.colors.defaultContent)
            }
        }
        Spacer(Modifier.width(AppTheme.spacing.iconSpacing))
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, style = AppTypography.bodyLarge, color = AppTheme.colors.onSurface)
            if (subtitle != null) Text(text = subtitle, style = AppTypography.bodyMedium, color = AppTheme.colors.textSecondary)
            if (helperText != null) Text(text = helperText, style = AppTypography.bodySmall, color = AppTheme.colors.textSecondary)
        }
        if (pillText != null) {
            CircleBackground(Modifier.padding(horizontal = AppTheme.spacing.small), highlighted = true) {
                Text(
                    text = pillText,
                    modifier = Modifier.padding(horizontal = AppTheme.spacing.small),
                    style = AppTypography.labelSmall,
                    color = AppTheme.colors.highlightedContent,
                )
            }
        }
        if (actionIcon != null) {
            Icon(painterResource(actionIcon), contentDescription = null, tint = AppTheme.colors.iconTint)
        }
    }
}

/** The user's photo as a painter, or null while the user has none (the row then shows the initial). */
@Composable
fun rememberAvatarPainter(user: UserItem): Painter? =
    user.thumbnailUrl?.let { rememberAsyncImagePainter(model = it) }
