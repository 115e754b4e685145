package unnamed

import androidx.compose.runtime.Composable

/** A settings row: its text, an optional value at its end; a tap calls onClick when there is one. */
@Composable
fun SettingsRow(
    primaryText: String,
    trailingText: String? = null,
    onClick: (() -> Unit)? = null,
) {
    pelneTroListItemWithIcon(title = primaryText, trailingText = trailingText, onClick = onClick)
}

/** A settings row that opens a detail screen: its text, the current value and the arrow. */
@Composable
fun SettingsDetailRow(
    primaryText: String,
    trailingText: String,
    onClick: () -> Unit,
) {
    pelneTroListItemWithIcon(
        title = primaryText,
        trailingText = trailingText,
        icon = AppIcon.ARROW_RIGHT.resId,
        onClick = onClick,
    )
}

/** A settings row with an icon at its end. */
@Composable
fun SettingsIconRow(
    primaryText: String,
    trailingIconRes: Int,
) {
    pelneTroListItemWithIcon(title = primaryText, icon = trailingIconRes)
}
