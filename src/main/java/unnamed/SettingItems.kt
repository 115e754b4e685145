package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** A settings row: its title, an optional value at its end; a tap calls onClick when there is one. */
@Composable
fun SettingItems(
    title: String,
    value: String? = null,
    onClick: (() -> Unit)? = null,
) {
    pelneTroListItemWithIcon(title = title, trailingText = value, onClick = onClick)
}

/** A settings row that opens a detail screen: title, current value and the arrow. */
@Composable
fun SettingClickableItem(
    title: String,
    value: String,
    onClick: () -> Unit,
) {
    pelneTroListItemWithIcon(title = title, trailingText = value, icon = AppIcon.ARROW_RIGHT.resId, onClick = onClick)
}

/** A settings row with an optional value and an icon at its end. */
@Composable
fun SettingIconItem(
    title: String,
    value: String? = null,
    icon: Int?,
    iconTint: Color? = null,
) {
    pelneTroListItemWithIcon(title = title, trailingText = value, icon = icon, iconTint = iconTint)
}
