/*
 * Draws a screen where the user picks Bluetooth or Wi-Fi and reports the choice through
 * onConnectionTypeSelected. The top bar's back arrow calls onNavigateBack and its close icon calls
 * onClose. The screen keeps no state of its own and leaves all navigation to the caller.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

@Composable
internal fun SelectTroubleshootConnectionTypeScreen(
    onNavigateBack: () -> Unit,
    onClose: () -> Unit,
    onConnectionTypeSelected: (ConnectionType) -> Unit,
) {
    // The Scaffold hands its inner padding to the Column, so the content starts below the top bar
    // rather than under it.
    Scaffold(
        topBar = {
            AppTopBar(
                title = stringResource(R.string.connection_type),
                navIconRes = IconType.ARROW_LEFT.resId,
                onNavClick = onNavigateBack,
                actionIconRes = IconType.XMARK.resId,
                onActionClick = onClose
            )
        },
        content = { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The header and the disclaimer use the same padding from AppDimens.current, so
                // their text lines up with each other.
                TextLabel.headerSmallText(
                    modifier = Modifier.padding(
                        horizontal = AppDimens.current.horizontalPadding,
                        vertical = AppDimens.current.verticalPadding
                    ),
                    text = stringResource(R.string.select_connection_type)
                )
                // Tapping this row reports ConnectionType.BLE and the Wi-Fi row reports WIFI.
                // Supporting another connection type means adding another row like these.
                pelneTroCompactListItem(
                    leadingIcon = IconType.BLUETOOTH.resId,
                    title = stringResource(R.string.bluetooth),
                    trailingIcon = IconType.CHEVRON_RIGHT.resId,
                    iconTint = AppTheme.colors.iconTint,
                    onClick = {
                        onConnectionTypeSelected(ConnectionType.BLE)
                    }
                )
                // The spacer separates the two option rows; there is none between the Wi-Fi row
                // and the disclaimer.
                verticalSpacer()
                pelneTroCompactListItem(
                    leadingIcon = IconType.WIFI.resId,
                    title = stringResource(R.string.wifi),
                    trailingIcon = IconType.CHEVRON_RIGHT.resId,
                    iconTint = AppTheme.colors.iconTint,
                    onClick = {
                        onConnectionTypeSelected(ConnectionType.WIFI)
                    }
                )
                // The disclaimer is placed last, so in the top-aligned column it sits directly
                // below both options.
                TextLabel.paragraphSmallText(
                    modifier = Modifier.padding(
                        horizontal = AppDimens.current.horizontalPadding,
                        vertical = AppDimens.current.verticalPadding
                    ),
                    text = stringResource(R.string.select_connection_type_disclaimer)
                )
            }
        }
    )
}
