package unnamed

import androidx.compose.runtime.Composable

/** A device row of a settings list: name, location line and the device's icon; a tap calls onClick. */
@Composable
fun DeviceListItem(
    mainText: String,
    subText: String,
    icon: DesignIcon,
    onClick: () -> Unit,
) {
    pelneTroListItemWithIcon(
        title = mainText,
        subtitle = subText,
        icon = icon.resId,
        onClick = onClick,
    )
}
