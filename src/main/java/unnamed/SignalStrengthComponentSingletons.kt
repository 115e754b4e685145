/*
 * Holds ready-made Compose slot lambdas for a signal-strength row and a top bar, kept in one
 * object so callers reuse the same lambda instances rather than building new ones.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// region Slot Singletons
object SignalStrengthComponentSingletons {
    /**
     * Lays out Wi-Fi then Bluetooth markers, with a SegmentWidth spacer before, between and after
     * them (three spacers).
     */
    val wifiBluetoothIcons: @Composable RowScope.() -> Unit =
        {
            Spacer(modifier = Modifier.width(SegmentWidth))
            AddMarker(icon = IconType.WIFI)
            Spacer(modifier = Modifier.width(SegmentWidth))
            AddMarker(icon = IconType.BLUETOOTH)
            Spacer(modifier = Modifier.width(SegmentWidth))
        }

    /**
     * Same layout with only the Wi-Fi marker, flanked by two spacers.
     */
    val wifiIcon: @Composable RowScope.() -> Unit =
        {
            Spacer(modifier = Modifier.width(SegmentWidth))
            AddMarker(icon = IconType.WIFI)
            Spacer(modifier = Modifier.width(SegmentWidth))
        }

    /**
     * Shows a top bar with a fixed title and the XMARK icon whose click does nothing.
     */
    val testButton: @Composable () -> Unit =
        {
            AppTopBar(
                title = "Test Wi-Fi Strength",
                navIconRes = IconType.XMARK.resId,
                onNavClick = {},
            )
        }
}
