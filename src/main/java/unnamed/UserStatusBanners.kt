package unnamed

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bradalia.luna.R
import com.bradalia.luna.ui.accessControl.model.UserItem

/** What the profile's status card shows for a user, and what tapping it does. */
class UserStatusBanner(
    val title: String,
    val icon: AppIcon,
    val style: MessageLevel,
    val message: String?,
    val onAction: (() -> Unit)?,
)

object UserStatusBanners {
    /**
     * The user's status as the access lists show it: expired access (tap: edit the schedule, [onRemove]
     * is the schedule action of the callers) before a pending invite (tap: [onEdit]); null otherwise.
     */
    fun create(context: Context, user: UserItem?, onEdit: () -> Unit, onRemove: () -> Unit): UserStatusBanner? = when {
        user == null -> null
        user.isExpired == true -> UserStatusBanner(
            context.getString(R.string.common_overlay_expired),
            AppIcon.CLOCK,
            MessageLevel.Warning,
            context.getString(R.string.common_user_expired_detail),
            onRemove,
        )
        user.isInvited == true -> UserStatusBanner(
            context.getString(R.string.common_invited),
            AppIcon.INFO_CIRCLE,
            MessageLevel.Neutral,
            null,
            onEdit,
        )
        else -> null
    }
}

/** A card with the status icon, title and optional message, in the warning colours for [MessageLevel.Warning]. */
@Composable
fun StatusCard(
    modifier: Modifier = Modifier,
    title: String,
    icon: AppIcon,
    style: MessageLevel,
    message: String?,
    onClick: () -> Unit,
) {
    val background = if (style == MessageLevel.Warning) AppTheme.colors.warningBackground else AppTheme.colors.surface
    Card(modifier = modifier.fillMaxWidth().clickable(onClick = onClick), backgroundColor = background) {
        Row(modifier = Modifier.padding(AppTheme.dimensions.horizontalPadding), verticalAlignment = Alignment.CenterVertically) {
            PelneTroIcon(Modifier.padding(end = AppTheme.dimensions.horizontalPadding), icon, AppTheme.colors.onSurface)
            Column {
                TextLabel.headerSmallText(text = title)
                if (message != null) {
                    TextLabel.subtitle(text = message)
                }
            }
        }
    }
}
