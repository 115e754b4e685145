package unnamed

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** One marker icon of the signal strength row, such as Wi-Fi or Bluetooth. */
@Composable
fun AddMarker(icon: AppIcon) {
    AppIcon(modifier = Modifier.size(AppTheme.spacing.iconSize), icon = icon, tint = AppTheme.colors.icon)
}
